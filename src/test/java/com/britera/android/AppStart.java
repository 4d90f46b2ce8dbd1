/*
 * Walks through the app's start screens without asserting anything. It builds the splash activity,
 * then takes each activity start the app queued and builds that activity from the same intent. For
 * each screen it prints the class name, any URL loaded into its WebView, and the text of each
 * TextView in its country list. The loop stops when no start is left in the queue.
 */
package com.britera.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mescameras.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the launcher activity, then each activity it starts in turn,
 * printing every screen. Run it with the README's start command (mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each start is built once;
        // screens that start others keep the loop going.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The class is found by the name in the intent's component; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            View webView = activity.findViewById(R.id.webView);
            if (webView != null) {
                System.out.println("  loaded: " + shadowOf((WebView) webView).getLastLoadedUrl());
            }
            LinearLayout list = activity.findViewById(R.id.linearLayout);
            // The null check in the loop condition lets screens without this layout print no
            // countries.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof TextView) {
                    System.out.println("  country: " + ((TextView) list.getChildAt(i)).getText());
                }
            }
        }
    }
}
