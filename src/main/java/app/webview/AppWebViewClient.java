/*
 * Routes navigation and load events of a WebView whose host must be both an Activity and a
 * BriteraWebViewActivity, since it is cast to each. Link clicks all pass through the string
 * overload of shouldOverrideUrlLoading, which picks one of four routes: stream URLs open
 * VideoActivity with the site cookie, mailto links go to a mail handler, hosts on an allowed list
 * load in place, and everything else opens externally. A finished load reveals the WebView and
 * hides the host's progress and version views. Network timeouts, connection failures and
 * certificate errors go to ErrorReporter with a numeric code and a tag. The shared WebViewSetup
 * owner supplies the WebView and receives the exitOnBack flag.
 */
package app.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.download.SelectedCountry;

import java.util.Locale;

import com.britera.android.BriteraWebViewActivity;
import com.britera.android.VideoActivity;
import com.mescameras.app.R;

import app.error.ErrorReporter;
import app.host.WebViewListener;

public final class AppWebViewClient extends WebViewClient {
    public WebViewListener activity;
    public WebViewSetup owner;

    public AppWebViewClient(WebViewListener activity, WebViewSetup owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // onPageFinished can also fire for intermediate loads such as redirects, so the views are
        // swapped only once progress is complete.
        if (view.getProgress() >= 100) {
            owner.webView.setVisibility(View.VISIBLE);
            // A transparent background lets the activity behind show through any area the page
            // leaves undrawn.
            owner.webView.setBackgroundColor(Color.TRANSPARENT);
            ((BriteraWebViewActivity) activity).progressHelper.view.setVisibility(View.GONE);
            ((BriteraWebViewActivity) activity).versionNameView.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The string overload makes every decision and loads the page itself where needed, so true
        // is returned to keep WebView from loading the URL a second time.
        this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Converts the newer error object into the legacy arguments so that both API levels share
        // one filter.
        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only these three network failures are reported, and all other load errors are ignored;
        // the tag is "web_" followed by the numeric code.
        if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP)
            ErrorReporter.report(activity, 1, "web_" + errorCode);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Invalid or untrusted certificates report code 3 and any other primary SSL error reports
        // 2, each tagged "net_" plus the error number.
        ErrorReporter.report(activity, error.getPrimaryError() == SslError.SSL_INVALID || error.getPrimaryError() == SslError.SSL_UNTRUSTED ? 3 : 2, "net_" + error.getPrimaryError());
        // Cancelling aborts the load, so a page with a certificate error is never shown.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("rtsp") || url.endsWith("m3u8")) {
            Context context = (Activity) this.activity;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The cookie is read for the URL in the string resource chosen from the selected
            // country in the default preferences, and it is passed on as the "cookie" extra, which
            // may be null.
            int cookieUrlRes = SelectedCountry.urlResId(preferences);
            String cookie = CookieManager.getInstance().getCookie(context.getResources().getString(cookieUrlRes));
            Bundle extras = new Bundle();
            extras.putString("video_path", url);
            extras.putString("cookie", cookie);
            Intent intent = new Intent((Activity) this.activity, VideoActivity.class);
            intent.putExtras(extras);
            ((Activity) this.activity).startActivity(intent);
        } else if (url.startsWith("mailto:")) {
            view.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (!url.startsWith("tel:") && isInternalUrl(Uri.parse(url)))
        {
            // The owner's exitOnBack is set to TRUE before each in-place load.
            owner.exitOnBack = Boolean.TRUE;
            view.loadUrl(url);
        } else {
            //redirect to default web browser
            Activity activity = (Activity) this.activity;
            activity.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Every branch has already handled the URL, so WebView never loads it on its own.
        return true;
    }

    private boolean isInternalUrl(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        Activity activity = (Activity) this.activity;
        return hostMatches(host, activity.getString(R.string.app_webviewDomain))
                || hostMatches(host, activity.getString(R.string.app_webviewDomain_de))
                || hostMatches(host, activity.getString(R.string.app_webviewDomain_uk))
                || hostMatches(host, ".camportal.example")
                || ("http".equalsIgnoreCase(uri.getScheme())
                        && host.startsWith("192.168.1") && host.matches("[0-9.]+"))
                //on accepte l'url du sandbox ET dela prod de slimpay
                || hostMatches(host, "checkout.slimpay.net")
                || hostMatches(host, "checkout.preprod.slimpay.com");
    }

    /**
     * Turns domain into an expected host, then compares suffix-safely: "example.com" matches
     * "example.com" and "shop.example.com" but not "badexample.com".
     */
    private static boolean hostMatches(String host, String domain) {
        String expected = Uri.parse(domain).getHost();
        if (expected == null) {
            // A bare domain has no scheme, so Uri gives no host; the text before the first slash
            // is used instead, for example "example.com/path" becomes "example.com".
            int slash = domain.indexOf('/');
            expected = slash >= 0 ? domain.substring(0, slash) : domain;
        }
        expected = expected.toLowerCase(Locale.ROOT);
        // An empty expected host would otherwise match every host through endsWith.
        if (expected.isEmpty()) {
            return false;
        }
        // A leading dot means subdomains only: ".camportal.example" matches "a.camportal.example"
        // but not "camportal.example".
        if (expected.startsWith(".")) {
            return host.endsWith(expected);
        }
        return host.equals(expected) || host.endsWith("." + expected);
    }
}
