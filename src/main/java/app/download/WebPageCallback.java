/*
 * Reports a permission result to the page in the downloader's web view by calling one of two
 * JavaScript functions.
 */
package app.download;

public final class WebPageCallback implements PermissionCallback {
    public final PdfDownloader downloader;

    @Override
    public final void onPermissionDenied() {
        // The null callback discards whatever the script returns.
        this.downloader.callback.webView.evaluateJavascript("handleDenyPermission();", null);
    }

    @Override
    public final void onPermissionGranted() {
        this.downloader.callback.webView.evaluateJavascript("activateContact();", null);
    }

    public WebPageCallback(PdfDownloader downloader) {
        this.downloader = downloader;
    }
}
