/*
 * Dialog button handler that opens the system location-source settings from the Wi-Fi bridge's
 * activity, whichever button triggered it.
 */
package app.webbridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
    public final WifiScanBridge bridge;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        bridge.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public OpenLocationSettingsListener(WifiScanBridge bridge) {
        this.bridge = bridge;
    }
}
