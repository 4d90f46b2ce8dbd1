/*
 * Permission callback used by the Wi-Fi scan bridge after a fine-location request. When permission
 * is granted but the GPS provider is off, it shows a dialog that cannot be dismissed by back or
 * outside taps. The dialog's positive button opens location settings and its negative button
 * cancels. A denial does nothing.
 */
package app.webbridge;

import android.app.AlertDialog;
import android.location.LocationManager;

import app.download.PermissionCallback;

public final class LocationStateListener implements PermissionCallback {
    public final WifiScanBridge bridge;
    public final LocationManager locationManager;

    @Override
    public void onPermissionDenied() {}

    @Override
    public void onPermissionGranted() {
        // Only the GPS provider is checked, so network-based location being on still triggers the
        // dialog.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(bridge.activity);
            alertDialogBuilder.setMessage("Vous devez activer la localisation pour utiliser la connexion via QRCode")
                    .setCancelable(false)
                    .setPositiveButton("Activer le GPS",
                            new OpenLocationSettingsListener(bridge))
                    .setNegativeButton("Ne pas activer",
                            new CancelOnClickListener());
            alertDialogBuilder.create().show();
        }
    }

    public LocationStateListener(WifiScanBridge bridge, LocationManager locationManager) {
        this.bridge = bridge;
        this.locationManager = locationManager;
    }
}
