/*
 * Exercises the screens around the web view. These are the country list, BriteraWebViewActivity's
 * loading and back handling, the reload after 50 minutes away, link routing in its WebViewClient,
 * SSL errors, JavaScript dialogs in its WebChromeClient, VideoActivity's controls, and
 * SchemeActivity's deep links. Most tests open the web screen through Page and read what it loaded
 * from the shadow WebView. State is shared through the default preferences, where the screens keep
 * "COUNTRY_SELECTED" and "lastAppReloadTime".
 */
package com.britera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.CountryLocale;

import com.mescameras.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void countryListShowsEveryCountryAndATapOpensItsPortal() {
        SelectCountryActivity list = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        String[] names = list.getResources().getStringArray(R.array.countries);
        LinearLayout parent = list.findViewById(R.id.linearLayout);
        // Each country adds two children. Its name view uses id 1000 plus the CountryLocale
        // ordinal, and its tappable view uses the ordinal alone, as the next lookups show.
        assertEquals(names.length * 2, parent.getChildCount());
        assertEquals("United Kingdom", ((TextView) list.findViewById(1000 + CountryLocale.UNITED_KINGDOM.ordinal())).getText().toString());

        list.findViewById(CountryLocale.GERMANY.ordinal()).performClick();
        // The tap saves the enum name, the same value SplashActivity checks for.
        assertEquals("GERMANY", preferences.getString("COUNTRY_SELECTED", null));
        assertTrue(list.isFinishing());
        Intent next = Page.nextStarted();
        assertEquals(BriteraWebViewActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP is set on the intent that opens the web screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // new Page(next) builds the web screen from that intent; it loads the German portal
        // address from resources.
        assertEquals(list.getString(R.string.app_url_de), new Page(next).shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void webScreenLoadsTheGivenUrlAndLetsThePageHandleBack() {
        // The extra key is the literal string, not a constant.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BriteraWebViewActivity.class)
                .putExtra("BriteraWebViewActivity.EXTRA_URL", "https://fr.camportal.example/camera/7");
        Page page = new Page(intent);
        assertEquals("https://fr.camportal.example/camera/7", page.shadowWebView.getLastLoadedUrl());
        assertNotNull(page.britera);
        // Pages loaded from file URLs get no file or cross-origin access.
        assertFalse(page.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(page.webView.getSettings().getAllowUniversalAccessFromFileURLs());

        // With false, back runs the page's onBackPressed() script and keeps the activity; with
        // true, back finishes it.
        page.britera.quitOnBackPressed(false);
        page.activity.onBackPressed();
        assertEquals("onBackPressed();", page.shadowWebView.getLastEvaluatedJavascript());
        assertFalse(page.activity.isFinishing());
        page.britera.quitOnBackPressed(true);
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void pageReloadsOnlyAfterFiftyMinutesAway() {
        Page page = Page.open();
        // Opening counts one reload, and an immediate pause and resume adds none.
        assertEquals(1, page.shadowWebView.getReloadInvocations());
        page.controller.pause().resume();
        assertEquals(1, page.shadowWebView.getReloadInvocations());
        // 51 * 60 * 1000 = 3,060,000 ms ago is past the 50-minute mark, so the next resume reloads
        // and the count becomes 2.
        preferences.edit().putLong("lastAppReloadTime", System.currentTimeMillis() - 51 * 60 * 1000).commit();
        page.controller.pause().resume();
        assertEquals(2, page.shadowWebView.getReloadInvocations());
    }

    @Test
    public void linksAreRoutedByKind() {
        Page page = Page.open();
        WebViewClient client = page.shadowWebView.getWebViewClient();
        String portal = page.activity.getString(R.string.app_url);
        // A cookie on the portal address; the video intent must carry the portal's full cookie
        // string unchanged.
        CookieManager.getInstance().setCookie(portal, "isLive=true");

        // A playlist link opens VideoActivity with the link in "video_path" instead of loading it
        // in the page.
        client.shouldOverrideUrlLoading(page.webView, "https://cdn.camportal.example/rec/12.m3u8");
        Intent video = Page.nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://cdn.camportal.example/rec/12.m3u8", video.getStringExtra("video_path"));
        assertEquals(CookieManager.getInstance().getCookie(portal), video.getStringExtra("cookie"));

        // A mailto link goes to another app with the URI as its data. An outside host is handed
        // out with ACTION_VIEW, while a portal host stays in the web view and starts nothing.
        client.shouldOverrideUrlLoading(page.webView, "mailto:aide@camportal.example");
        assertEquals(Uri.parse("mailto:aide@camportal.example"), Page.nextStarted().getData());
        client.shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/");
        assertEquals(Intent.ACTION_VIEW, Page.nextStarted().getAction());

        client.shouldOverrideUrlLoading(page.webView, "https://de.camportal.example/live");
        assertNull(Page.nextStarted());
        assertEquals("https://de.camportal.example/live", page.shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        Page page = Page.open();
        final boolean[] cancelled = {false};
        // Only cancel is overridden, to record that the client called it.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        page.shadowWebView.getWebViewClient().onReceivedSslError(page.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://fr.camportal.example/"));
        assertTrue(cancelled[0]);
    }

    @Test
    public void pageDialogsAnswerTheScript() {
        Page page = Page.open();
        WebChromeClient chrome = page.shadowWebView.getWebChromeClient();
        // Does nothing; each test reads the result from the JsResult itself.
        JsResult.ResultReceiver receiver = result -> { };

        JsResult alert = new JsResult(receiver);
        chrome.onJsAlert(page.webView, "", "Caméra hors ligne", alert);
        // The positive button confirms the alert, so getResult becomes true.
        Page.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(page.webView, "", "Nom ?", "", prompt);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Salon");
        Page.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Salon", prompt.getStringResult());

        JsPromptResult cancelled = new JsPromptResult(receiver);
        chrome.onJsPrompt(page.webView, "", "Nom ?", "", cancelled);
        // The negative button cancels the prompt rather than confirming it with empty text.
        Page.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    private static VideoActivity play(String cookie) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video_path", "rtsp://cam.camportal.example/1").putExtra("cookie", cookie);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void videoHasControlsOnlyWhenRecorded() {
        // The player gets controls unless the cookie says isLive=true; with no cookie at all it
        // also gets them.
        assertNotNull(play("session=a; isLive=false").mediaController);
        assertNull(play("session=a; isLive=true").mediaController);
        // A portal that set no cookie
        assertNotNull(play(null).mediaController);
    }

    @Test
    public void deepLinkOpensTheWebScreenOnItsUrl() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fr.camportal.example/share/3"));
        // create() alone is enough: SchemeActivity forwards the link's URL to the web screen and
        // finishes.
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).create().get();
        Intent next = Page.nextStarted();
        assertEquals("https://fr.camportal.example/share/3", next.getStringExtra("BriteraWebViewActivity.EXTRA_URL"));
        assertTrue(scheme.isFinishing());

        // An intent with no URL starts nothing.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_SEND)).create();
        assertNull(Page.nextStarted());
    }
}
