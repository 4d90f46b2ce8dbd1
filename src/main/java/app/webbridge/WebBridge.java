/*
 * Root object handed to page script. It builds one of each bridge over the same activity and
 * returns them through getters, so script reaches each feature as a sub-object. Only
 * quitOnBackPressed changes state, storing the exit-on-back flag in the shared WebViewSetup.
 */
package app.webbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.download.PdfDownloader;
import app.webview.WebViewSetup;

public final class WebBridge {

    public WebViewSetup callbacks;
    public AppBridge app;
    public DownloadBridge utils;
    public UiBridge ui;
    public TalkiBridge talki;
    public WifiScanBridge wifi;

    public WebBridge(Activity activity, WebViewSetup callbacks) {
        this.callbacks = callbacks;
        app = new AppBridge(activity, callbacks);
        // This PdfDownloader is passed only to DownloadBridge, so its receiver flag, counter and
        // PDF file last as long as this WebBridge.
        PdfDownloader pdfDownloader = new PdfDownloader(activity, callbacks);
        utils = new DownloadBridge(pdfDownloader);

        ui = new UiBridge(activity);
        talki = new TalkiBridge(activity);
        wifi = new WifiScanBridge(activity);
    }


    @JavascriptInterface
    public boolean quitOnBackPressed(boolean status) {
        callbacks.exitOnBack = status;
        return true;
    }

    @JavascriptInterface
    public AppBridge getApp() {
        return app;
    }

    @JavascriptInterface
    public UiBridge getUI() {
        return ui;
    }

    @JavascriptInterface
    public DownloadBridge getUtils() {
        return utils;
    }

    @JavascriptInterface
    public TalkiBridge getTalki() {
        return talki;
    }

    @JavascriptInterface
    public WifiScanBridge getScanWifi() {
        return wifi;
    }
}
