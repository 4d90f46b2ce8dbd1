/*
 * Shows a non-cancelable rationale dialog ahead of a runtime permission request. The user can only
 * press Continue, which requests the permission, or Cancel, which finishes the host activity.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.mescameras.app.R;

public final class PermissionDialogs {
    /**
     * rationale is one-based, from 1 to 3; values above 3 show a dialog with no message or buttons.
     */
    public static void showPermissionDialog(HostActivity hostActivity, int rationale) {
        // The host is cast to Activity here, so a host that is not one fails with
        // ClassCastException before any dialog appears.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) hostActivity);
        if (rationale != 0) {
            if (rationale == 1) {
                builder.setCancelable(false).setMessage(R.string.message_permission_record_audio).setPositiveButton(R.string.action_continue, new RequestRecordAudioListener(hostActivity)).setNegativeButton(android.R.string.cancel, new FinishHostListener(hostActivity));
            } else if (rationale == 2) {
                builder.setCancelable(false).setMessage(R.string.message_permission_write_external_storage).setPositiveButton(R.string.action_continue, new RequestWriteStorageListener(hostActivity)).setNegativeButton(android.R.string.cancel, new FinishHostCancelListener(hostActivity));
            } else if (rationale == 3) {
                builder.setCancelable(false).setMessage(R.string.message_permission_access_coarse_location).setPositiveButton(R.string.action_continue, new RequestLocationListener(hostActivity)).setNegativeButton(android.R.string.cancel, new FinishCancelListener(hostActivity));
            }
            builder.create().show();
            return;
        }
        // rationale 0 ends here with a NullPointerException; negative values show an empty dialog.
        throw null;
    }
}
