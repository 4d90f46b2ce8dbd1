/*
 * Returns nearby Wi-Fi networks to page script as a JSON array of "SSID - capabilities" strings.
 * scanWifi turns Wi-Fi on and requests fine-location permission, whose callback may prompt for
 * GPS. It then reads results already cached by WifiManager, requests new scans and serializes the
 * list with Gson. The ssids field is rewritten on each call.
 */
package app.webbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;

import com.britera.android.utils.PermissionHandlerActivity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class WifiScanBridge {
    public ArrayList<String> ssids = new ArrayList<>();
    public Activity activity;

    public WifiScanBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String scanWifi() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiManager.setWifiEnabled(true);
        LocationManager mLocationMgr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        PermissionHandlerActivity.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, new LocationStateListener(this, mLocationMgr));


        WifiManager wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Results are read before startScan, so the list reflects the previous scan and newer
        // results appear on a later call.
        List<ScanResult> scanResults = wifiMgr.getScanResults();
        wifiMgr.startScan();
        // Cleared so that repeated calls do not accumulate old entries.
        ssids.clear();
        for (ScanResult scanResult : scanResults) {
            // Entries with an empty SSID are skipped. A network "Home" with capabilities
            // "[WPA2-PSK-CCMP][ESS]" becomes "Home - [WPA2-PSK-CCMP][ESS]".
            if(!scanResult.SSID.isEmpty()) {
                ssids.add(scanResult.SSID + " - " + scanResult.capabilities);
            }
        }


        activity.registerReceiver(null,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiMgr.startScan();

        // Serialize the SSID list to JSON
        Gson converter = new Gson();
        String json;
        if (ssids == null) {
            JsonNull nullElement = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            try {
                converter.toJson(nullElement, converter.newJsonWriter(writer));
            } catch (IOException e) {
                // IOException is wrapped unchecked, as Gson's own toJson does, because a bridge
                // method cannot declare checked exceptions.
                throw new JsonIOException(e);
            }
            json = writer.toString();
        } else {
            // Serialized with its runtime class ArrayList, so the result is a JSON string array
            // such as ["Home - [ESS]"], or [] when no entries remain.
            Class<?> type = ssids.getClass();
            StringWriter writer = new StringWriter();
            try {
                converter.toJson(ssids, type, converter.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            json = writer.toString();
        }
        return json;
    }
}
