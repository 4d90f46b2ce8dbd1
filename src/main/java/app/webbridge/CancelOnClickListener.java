/*
 * Dialog button handler that only cancels its own dialog, whichever button index it receives.
 */
package app.webbridge;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
