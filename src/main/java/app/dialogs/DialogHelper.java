/*
 * Builds and shows one of four fixed alert dialogs on the given activity, chosen by kind; listener
 * classes such as FinishActivityListener supply what the buttons do.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.mescameras.app.R;

public final class DialogHelper {
    /**
     * kind is one-based, from 1 to 4; values above 4 show a dialog with no message or buttons.
     */
    public static void showDialog(Activity activity, int kind) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Kinds 1 and 2 can be dismissed with back or Cancel; 3 and 4 are not cancelable, and the
        // OK button of 4 only closes the dialog.
        if (kind != 0) {
            if (kind == 1) {
                builder.setCancelable(true).setMessage(R.string.download_hb_hls).setPositiveButton(android.R.string.yes, new DownloadHlsListener(activity)).setNegativeButton(android.R.string.cancel, null);
            } else if (kind == 2) {
                builder.setCancelable(true).setMessage(R.string.message_update_britera).setPositiveButton(R.string.action_update, new UpdateAppListener(activity)).setNegativeButton(android.R.string.cancel, null);
            } else if (kind == 3) {
                builder.setCancelable(false).setMessage(activity.getString(R.string.message_reload_app)).setPositiveButton(android.R.string.ok, new FinishActivityListener(activity));
            } else if (kind == 4) {
                builder.setCancelable(false).setTitle(R.string.message_export_success).setNegativeButton(android.R.string.ok, null);
            }
            builder.create().show();
            return;
        }
        // kind 0 ends here with a NullPointerException; negative values show an empty dialog.
        throw null;
    }
}
