/*
 * Continue-button listener for the write-storage prompt that requests
 * PermissionHandlerActivity.permission with request code 1 through ActivityCompat.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.britera.android.utils.PermissionHandlerActivity;

import androidx.core.app.ActivityCompat;

public final class RequestWriteStorageListener implements DialogInterface.OnClickListener {

    public final HostActivity host;

    public RequestWriteStorageListener(HostActivity host) {
        this.host = host;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        HostActivity hostActivity = this.host;
        // Both casts must succeed: the host has to be an Activity and a PermissionHandlerActivity,
        // or onClick throws ClassCastException.
        Activity activity = (Activity) hostActivity;
        ((PermissionHandlerActivity) hostActivity).getClass();
        ActivityCompat.requestPermissions(activity, new String[]{PermissionHandlerActivity.permission}, 1);
    }
}
