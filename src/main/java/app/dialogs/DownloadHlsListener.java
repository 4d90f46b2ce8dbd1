/*
 * Click handler for a dialog button that sends the user to a store search for HLS players.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DownloadHlsListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public DownloadHlsListener(Activity activity) {
        this.activity = activity;
    }

    // Looks for an HLS video player in the store
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored; if no app handles market: URIs, startActivity throws
        // ActivityNotFoundException.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=hls%20player")));
    }
}
