package v;

import android.app.Activity;

/**
 * Stand-in for the compat library's permission request call (androidx core, an AAR no registry
 * here serves): hands on to the platform's request.
 */
public final class PermissionCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
