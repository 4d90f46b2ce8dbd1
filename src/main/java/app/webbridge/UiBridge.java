/*
 * Page-script controls for the activity's look: system bar colors, immersive display and the
 * WebView background, plus launching country selection and reading whether a country change is
 * allowed. Colors are parsed on the calling thread, and the view changes are posted to the UI
 * thread as setter tasks. The color and display methods therefore return true once a task is
 * posted, not after it has run.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.download.ImmersiveModeSetter;
import app.download.DefaultBarColorSetter;
import app.download.SystemBarColorSetter;
import app.download.WebViewBackgroundSetter;

import com.britera.android.SelectCountryActivity;
import com.mescameras.app.R;

public final class UiBridge {
    public final Activity activity;

    public UiBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean displayAppBackgroundImage(boolean display) {
        // The argument is ignored; the call only reports true.
        return true;
    }

    @JavascriptInterface
    public boolean setAppBarColor(String color, String statusBarColor) {
        // Below Lollipop the method does nothing but still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". Either string
                // failing to parse sends both raw strings to the default setter instead.
                int c = Color.parseColor(color);
                int statusBarColorInt = Color.parseColor(statusBarColor);
                activity.runOnUiThread(new SystemBarColorSetter(color, activity, c, statusBarColor, statusBarColorInt));
            } catch (IllegalArgumentException exception) {
                Log.e("Acme Utils", "Set app bar color exception", exception);
                activity.runOnUiThread(new DefaultBarColorSetter(activity, color, statusBarColor));
            }
        }
        return true;
    }

    @JavascriptInterface
    public boolean setAppBarDisplay(boolean visible, boolean lowerNotches) {
        activity.runOnUiThread(new ImmersiveModeSetter(activity, visible, lowerNotches));
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean setAppBackgroundColor(String color) {
        try {
            int colorInt = Color.parseColor(color);
            // An unparsable color is silently ignored, leaving the background unchanged, and the
            // method still returns true.
            activity.runOnUiThread(new WebViewBackgroundSetter(color, activity, colorInt));
        } catch (IllegalArgumentException ignored) {
        }
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean selectCountry() {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        // The flag starts the activity in a new task when one is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }

    @JavascriptInterface
    public boolean canChangeCountry() {
        // Read from a boolean resource, so the answer is fixed per app build rather than changed
        // at runtime.
        return activity.getResources().getBoolean(R.bool.multi_country);
    }
}
