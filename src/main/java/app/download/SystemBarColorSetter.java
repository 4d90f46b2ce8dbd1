/*
 * Applies caller-supplied status and navigation bar colors to the activity window when run, each
 * bar only when its matching text is non-empty.
 */
package app.download;

import android.app.Activity;

public final class SystemBarColorSetter implements Runnable {
    public final String statusBarColorText;
    public final Activity activity;
    public final int statusBarColor;
    public final String navBarColorText;
    public final int navBarColor;

    public SystemBarColorSetter(String statusBarColorText, Activity activity, int statusBarColor, String navBarColorText, int navBarColor) {
        this.statusBarColorText = statusBarColorText;
        this.activity = activity;
        this.statusBarColor = statusBarColor;
        this.navBarColorText = navBarColorText;
        this.navBarColor = navBarColor;
    }

    @Override
    public final void run() {
        // The text acts only as an on/off switch and the int is applied as is; for example, an
        // empty text with any int leaves the status bar unchanged.
        if (!this.statusBarColorText.isEmpty()) {
            this.activity.getWindow().setStatusBarColor(this.statusBarColor);
        }

        if (!this.navBarColorText.isEmpty()) {
            this.activity.getWindow().setNavigationBarColor(this.navBarColor);
        }
    }
}
