/*
 * Test helper that builds BriteraWebViewActivity through Robolectric, then keeps its WebView, the
 * shadow of that WebView and the britera JavaScript interface that tests call. Static helpers open
 * the screen with a plain intent, press dialog buttons and take the next started activity.
 */
package com.britera.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.webbridge.WebBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * A started web screen and its page's part: the object the page reaches as britera.
 */
final class Page {
    final ActivityController<BriteraWebViewActivity> controller;
    final BriteraWebViewActivity activity;
    final WebView webView;
    final ShadowWebView shadowWebView;
    final WebBridge britera;

    Page(Intent intent) {
        // setup runs the lifecycle through resume, so the WebView and its interface exist before
        // the fields below read them.
        controller = Robolectric.buildActivity(BriteraWebViewActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.webController.webView;
        shadowWebView = shadowOf(webView);
        // The object registered under the name britera is cast to WebBridge; the field is null if
        // nothing is registered under that name.
        britera = (WebBridge) shadowWebView.getJavascriptInterface("britera");
    }

    static Page open() {
        return new Page(new Intent(RuntimeEnvironment.getApplication(), BriteraWebViewActivity.class));
    }

    // Dialog buttons answer through the main looper
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        // Removes the intent it returns, so each start is seen once; returns null when no start is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
