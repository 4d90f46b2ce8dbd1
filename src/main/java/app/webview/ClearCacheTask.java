/*
 * A Runnable that clears the owner's WebView cache, including disk files, when posted to the UI
 * thread.
 */
package app.webview;

public final class ClearCacheTask implements Runnable {
    public final WebViewSetup owner;

    public ClearCacheTask(WebViewSetup owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.webView.clearCache(true);
    }
}
