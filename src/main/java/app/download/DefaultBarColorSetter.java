/*
 * Applies two fixed colors to the window's status and navigation bars when run.
 */
package app.download;

import android.app.Activity;
import android.graphics.Color;

public final class DefaultBarColorSetter implements Runnable {
    public final String statusBarColorText;
    public final Activity activity;
    public final String navBarColorText;

    public DefaultBarColorSetter(Activity activity, String statusBarColorText, String navBarColorText) {
        this.statusBarColorText = statusBarColorText;
        this.activity = activity;
        this.navBarColorText = navBarColorText;
    }

    @Override
    public final void run() {
        // The texts are only tested for emptiness: a non-empty text turns on the fixed color for
        // that bar, and an empty one leaves the bar as it is; their content is never parsed.
        if (!this.statusBarColorText.isEmpty()) {
            this.activity.getWindow().setStatusBarColor(Color.parseColor("#D7842D"));
        }

        if (!this.navBarColorText.isEmpty()) {
            this.activity.getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
    }
}
