/*
 * Adds page-load feedback to the dialog handling: each progress callback advances the host's
 * percent-width bar and ignores the reported value.
 */
package app.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.britera.android.BriteraWebViewActivity;

import app.download.PercentWidthLayout;
import app.host.WebViewListener;

public final class ProgressChromeClient extends DialogChromeClient {
    public WebViewListener host;

    public ProgressChromeClient(WebViewListener host) {
        super((Activity) host);
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Moves the bar an eighth of the remaining way towards 100 on every update
        PercentWidthLayout progress = ((BriteraWebViewActivity) this.host).progressHelper;
        int percent = progress.percent;
        // Starting from 0, the bar goes to 12, then 23, then 32. Integer division adds nothing
        // once fewer than 8 points remain, so the bar settles between 93 and 99.
        progress.setPercent(percent + (100 - percent) / 8);
    }
}
