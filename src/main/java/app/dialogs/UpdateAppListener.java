/*
 * Click handler for a dialog button that opens the store listing of the installed app.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class UpdateAppListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public UpdateAppListener(Activity activity) {
        this.activity = activity;
    }

    // Opens this app's page in the store
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The id comes from getPackageName when the button is clicked, so the link follows the
        // package the app runs under; the button index is ignored.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.activity.getPackageName())));
    }
}
