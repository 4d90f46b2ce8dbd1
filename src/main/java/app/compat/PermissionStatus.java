package app.compat;

import android.content.Context;
import android.os.Process;

public final class PermissionStatus {
    /**
     * PERMISSION_GRANTED or PERMISSION_DENIED, as the platform reports it for this process.
     */
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
