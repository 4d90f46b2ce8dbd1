/*
 * PermissionCallback for the post-notifications request that only logs the outcome, at error level
 * under the Permission tag, whichever answer comes.
 */
package app.download;

import android.util.Log;

public final class NotificationPermissionCallback implements PermissionCallback {
    public final PdfDownloader session;

    public NotificationPermissionCallback(PdfDownloader session) {
        this.session = session;
    }

    @Override
    public final void onPermissionGranted() {
        Log.e("Permission", "Permission granted to post notifications.");
    }

    @Override
    public final void onPermissionDenied() {
        Log.e("Permission", "Permission not granted to post notifications.");
    }
}
