package app.download;

import android.app.Activity;

import com.britera.android.BriteraWebViewActivity;

public final class WebViewBackgroundSetter implements Runnable {
    public final String backgroundColorText;
    public final Activity activity;
    public final int backgroundColor;

    @Override
    public final void run() {
        // The activity must be a BriteraWebViewActivity, or this cast throws. An empty text leaves
        // the background unchanged.
        if (!this.backgroundColorText.isEmpty()) {
            ((BriteraWebViewActivity) activity).webController.webView.setBackgroundColor(this.backgroundColor);
        }
    }

    public WebViewBackgroundSetter(String backgroundColorText, Activity activity, int backgroundColor) {
        this.backgroundColorText = backgroundColorText;
        this.activity = activity;
        this.backgroundColor = backgroundColor;
    }
}
