/*
 * Click listener that finishes the host; PermissionDialogs puts it on Cancel of the write-storage
 * prompt, so the host must be an Activity.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishHostCancelListener implements DialogInterface.OnClickListener {

    public final HostActivity host;

    public FinishHostCancelListener(HostActivity host) {
        this.host = host;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((Activity) this.host).finish();
    }
}
