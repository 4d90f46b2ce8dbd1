/*
 * Robolectric tests that open the web screen through Page and call the parts of the britera
 * JavaScript interface directly, as a page would. They cover the app part's device facts and cache
 * clearing, and the UI part's bar colors, system UI flags and country change. They also cover
 * downloads through DownloadManager, where the last completion opens the PDF from a content URI.
 * The rest cover the permission-driven enqueue path, the notification permission, and the wifi
 * scan with its GPS prompt. Results are read from Robolectric shadows: started intents, registered
 * receivers, the download manager's requests and the latest alert dialog.
 */
package com.britera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import app.download.ContentDownloadAction;
import app.download.FileDownloadAction;
import app.download.PdfDownloader;
import app.webbridge.AppBridge;
import app.webbridge.UiBridge;

import com.britera.android.utils.PermissionHandlerActivity;
import com.mescameras.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Robolectric's application for the current test; preferences, system services and shadows are
     * all reached through it.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void appReportsTheDeviceAndClearsTheCache() {
        // commit, unlike apply, finishes writing before Page.open builds the activity.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("CLEAR_WEBVIEW_CACHE", false).commit();
        Page page = Page.open();
        AppBridge app = page.britera.getApp();
        assertEquals("android", app.appPlatform());
        assertEquals(Build.VERSION.SDK_INT, app.appPlatformVersion());
        assertEquals(60, app.appVersionCode());
        assertEquals("8.13", app.appVersionName());
        assertEquals(Build.MODEL, app.getModelName());
        // Each of these four feature names must be reported as supported.
        for (String feature : new String[]{"support", "sslSocket", "downloadMedia", "notification"}) {
            assertTrue(app.support(feature));
        }
        // A name outside the four is reported as unsupported.
        assertFalse(app.support("bluetooth"));

        // With no WebView package installed in the shadow package manager, the reported version is
        // an empty string rather than null.
        assertEquals("", app.webViewVersionName());
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "131.0.6778.39";
        // Once a package is installed under that name, its versionName becomes the reported
        // WebView version.
        shadowOf(application.getPackageManager()).installPackage(webView);
        assertEquals("131.0.6778.39", app.webViewVersionName());

        // With the global device name cleared, getDeviceName falls back to the secure setting
        // bluetooth_name; once the global name is set, it takes precedence.
        Settings.Global.putString(application.getContentResolver(), Settings.Global.DEVICE_NAME, null);
        Settings.Secure.putString(application.getContentResolver(), "bluetooth_name", "Pixel BT");
        assertEquals("Pixel BT", app.getDeviceName());
        Settings.Global.putString(application.getContentResolver(), Settings.Global.DEVICE_NAME, "Salon");
        assertEquals("Salon", app.getDeviceName());

        // Cache clearing is observed through the shadow WebView's flag.
        assertFalse(page.shadowWebView.wasClearCacheCalled());
        assertTrue(app.clearCache());
        assertTrue(page.shadowWebView.wasClearCacheCalled());
    }

    @Test
    public void uiSetsBarsBackgroundAndCountry() {
        Page page = Page.open();
        UiBridge ui = page.britera.getUI();
        Window window = page.activity.getWindow();
        ui.setAppBarColor("#112233", "#445566");
        // Colors parse as opaque ARGB, so #112233 becomes 0xFF112233 on the status bar.
        assertEquals(0xFF112233, window.getStatusBarColor());
        assertEquals(0xFF445566, window.getNavigationBarColor());
        // One unparsable color resets both bars: the status bar to 0xFFD7842D and the navigation
        // bar to opaque black.
        ui.setAppBarColor("#112233", "bleu");
        assertEquals(0xFFD7842D, window.getStatusBarColor());
        assertEquals(0xFF000000, window.getNavigationBarColor());

        ui.setAppBackgroundColor("#ABCDEF");
        assertEquals(0xFFABCDEF, page.shadowWebView.getBackgroundColor());

        View decor = window.getDecorView();
        // These flags are expected whenever the status bar is hidden.
        int hideStatus = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // A false first argument hides the status bar and a false second argument hides the
        // navigation bar; with both true, only IMMERSIVE remains.
        ui.setAppBarDisplay(true, true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE, decor.getSystemUiVisibility());
        ui.setAppBarDisplay(false, true);
        assertEquals(hideStatus, decor.getSystemUiVisibility());
        ui.setAppBarDisplay(true, false);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        // Hiding both bars also adds LOW_PROFILE and LAYOUT_HIDE_NAVIGATION, which neither bar
        // adds when hidden alone.
        ui.setAppBarDisplay(false, false);
        assertEquals(hideStatus | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, decor.getSystemUiVisibility());

        assertTrue(ui.canChangeCountry());
        // Changing the country starts SelectCountryActivity; nextStarted takes that intent from
        // the queue of started activities.
        ui.selectCountry();
        assertEquals(SelectCountryActivity.class.getName(), Page.nextStarted().getComponent().getClassName());
    }

    /**
     * Lists the ids of every download the shadow manager holds, via an empty Query; the tests pick
     * entries by their enqueue position.
     */
    private List<Long> downloadIds() {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = ((DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
        }
        cursor.close();
        return ids;
    }

    /**
     * Delivers a DOWNLOAD_COMPLETE broadcast for the given id straight to the downloader's
     * receiver, without going through system broadcast delivery.
     */
    private void complete(PdfDownloader downloader, long id) {
        downloader.downloadReceiver.onReceive(application,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /**
     * Counts the registrations of that exact receiver object, so the tests can show it is
     * registered once and later removed.
     */
    private int registrations(PdfDownloader downloader) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            count += wrapper.broadcastReceiver == downloader.downloadReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void downloadsAreEnqueuedAndTheLastOneOpensThePdf() throws IOException {
        Page page = Page.open();
        PdfDownloader downloader = page.britera.getUtils().downloadSession;
        DownloadManager manager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);

        // Two valid names are enqueued, and a name with ../ or an empty name is refused with
        // false. So 4 calls make 2 requests.
        assertTrue(page.britera.getUtils().downloadAndSaveMediaWithSessionToken("https://fr.camportal.example/export/1", "jeton", "clip.mp4"));
        assertTrue(page.britera.getUtils().downloadAndSaveMediaWithSessionToken("https://fr.camportal.example/export/2", "jeton", "rapport.pdf"));
        assertFalse(page.britera.getUtils().downloadAndSaveMediaWithSessionToken("https://fr.camportal.example/export/3", "jeton", "../x.pdf"));
        assertFalse(page.britera.getUtils().downloadAndSaveMediaWithSessionToken("https://fr.camportal.example/export/4", "jeton", ""));
        assertEquals(2, shadowManager.getRequestCount());
        // Two pending downloads share a single receiver registration.
        assertEquals(1, registrations(downloader));
        List<Long> ids = downloadIds();
        // Position 1 is the second enqueue, the PDF.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowManager.getRequest(ids.get(1)));
        // The session token is sent as a request header named sessionToken.
        assertTrue(request.getRequestHeaders().contains(android.util.Pair.create("sessionToken", "jeton")));
        assertEquals("rapport.pdf", request.getTitle().toString());
        // Files are saved under their given name in the public Downloads folder.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "rapport.pdf")),
                request.getDestination());

        // The shadow manager writes no file, so the test creates the PDF the downloader will open.
        downloader.pdfFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloader.pdfFile)) {
            out.write("%PDF-1.4".getBytes());
        }
        // Completing the first download, the video, opens nothing while the PDF is still pending.
        complete(downloader, ids.get(0));
        assertNull(Page.nextStarted());
        // The last completion unregisters the receiver and opens the PDF through a chooser.
        complete(downloader, ids.get(1));
        assertEquals(0, registrations(downloader));
        Intent chooser = Page.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The PDF is shared as a content URI under the app's provider authority with read
        // permission; reading the URI back gives the bytes written above.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.mescameras.app.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = application.getContentResolver().openInputStream(view.getData())) {
            assertEquals("%PDF-1.4", new String(in.readAllBytes()));
        }

        // A batch with no PDF ends with the export-success dialog instead; this download is the
        // third id in the list.
        page.britera.getUtils().downloadAndSaveMedia("https://fr.camportal.example/export/5", "clip2.mp4");
        complete(downloader, downloadIds().get(2));
        assertEquals(application.getString(R.string.message_export_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void grantedStoragePermissionEnqueuesInsideDownloadsOnly() {
        PdfDownloader downloader = Page.open().britera.getUtils().downloadSession;
        ShadowDownloadManager manager = shadowOf((DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE));
        // Calling onPermissionGranted directly runs the path taken after storage permission is
        // granted; names with ../ are refused here as well.
        new ContentDownloadAction(downloader, "https://fr.camportal.example/e/1", "jeton", "a.pdf").onPermissionGranted();
        new FileDownloadAction(downloader, "https://fr.camportal.example/e/2", "b.mp4").onPermissionGranted();
        new ContentDownloadAction(downloader, "https://fr.camportal.example/e/3", "jeton", "../a.pdf").onPermissionGranted();
        new FileDownloadAction(downloader, "https://fr.camportal.example/e/4", "../b.mp4").onPermissionGranted();
        assertEquals(2, manager.getRequestCount());
        // Only accepted enqueues are counted: 4 actions minus 2 refused leaves 2 pending.
        assertEquals(2, downloader.pendingDownloads);
        assertEquals(1, registrations(downloader));
    }

    @Test
    public void notificationPermissionIsReadAndRequested() {
        Page page = Page.open();
        // Robolectric starts with the permission not granted, so asking returns false and starts
        // PermissionHandlerActivity with POST_NOTIFICATIONS stored in its static field.
        assertFalse(page.britera.getUtils().isPostNotificationsGranted());
        assertFalse(page.britera.getUtils().askPermissionForNotification());
        assertEquals(PermissionHandlerActivity.class.getName(), Page.nextStarted().getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, PermissionHandlerActivity.permission);
        // Granting through the shadow changes the check without running the permission activity.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(page.britera.getUtils().isPostNotificationsGranted());
    }

    /**
     * Builds a scan entry with only the SSID and capabilities that the scan output uses.
     */
    private static ScanResult network(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void wifiScanListsNamedNetworksAndAsksForGps() {
        Page page = Page.open();
        // The entry with an empty SSID is dropped; the others appear as SSID - capabilities in a
        // JSON array, in scan order.
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("Maison", "[WPA2-PSK-CCMP][ESS]"), network("", "[ESS]"), network("Camera-42", "[ESS]")));
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS off, the scan still returns results and also raises a dialog whose positive
        // button opens location settings.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        assertEquals("[\"Maison - [WPA2-PSK-CCMP][ESS]\",\"Camera-42 - [ESS]\"]", page.britera.getScanWifi().scanWifi());
        // Page.click idles the main looper so the click handler runs before the next assertion.
        Page.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Page.nextStarted().getAction());
    }
}
