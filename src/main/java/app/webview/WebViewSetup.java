/*
 * Configures a WebView for the host activity and starts loading the given URL. The constructor
 * sets JavaScript, storage, file access, autoplay, viewport and zoom options. It clears the cache
 * once if the preference asks for it, then exposes a bridge object to page script. Progress,
 * dialog and navigation clients are attached, and the load begins. The clients and the cache task
 * reach back through this object's public webView and exitOnBack fields.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.britera.android.core.BriteraApplication;

import app.host.WebViewListener;
import app.webbridge.WebBridge;

public final class WebViewSetup {
    public WebView webView;
    public Boolean exitOnBack;

    public Activity activity;

    @SuppressLint("AddJavascriptInterface")
    public WebViewSetup(WebViewListener host, WebView webView, String url) {
        this.webView = webView;
        this.exitOnBack = Boolean.TRUE;
        this.activity = (Activity)host;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // File URLs may not read other file URLs or any other origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        SharedPreferences preferences = ((BriteraApplication)this.activity.getApplication()).preferences;
        // The flag defaults to true, so the first setup clears the cache; storing false then skips
        // the clear on later setups unless the preference is set true again.
        if(preferences.getBoolean("CLEAR_WEBVIEW_CACHE", true)) {
            this.activity.runOnUiThread(new ClearCacheTask(this));
            preferences.edit().putBoolean("CLEAR_WEBVIEW_CACHE", false).apply();
        }

        // Page script reaches the bridge as the global "britera" object.
        this.webView.addJavascriptInterface(new WebBridge(this.activity, this), "britera");
        this.webView.setWebChromeClient(new ProgressChromeClient(host));
        this.webView.setWebViewClient(new AppWebViewClient(host, this));
        // Loading starts only after both clients are set, so the first page's callbacks reach
        // them.
        this.webView.loadUrl(url);
        this.webView.setOnKeyListener(new BackKeyListener());
    }

    /**
     * On key down, the back key steps back through the WebView history when there is one and
     * consumes the event. Key-up events, other keys and an empty history return false, so the
     * activity handles them.
     */
    public static final class BackKeyListener implements View.OnKeyListener {
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView)view;
                if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }

            return false;
        }
    }
}
