package app.error;

import android.util.Log;

import app.host.WebViewListener;

public final class ErrorReporter {
    /**
     * kind is 1 for a page that failed to load, 3 for an untrusted or invalid SSL certificate
     * (SSL_UNTRUSTED, SSL_INVALID), 2 for any other SSL error, the date errors among them; code
     * names the error.
     */
    public static void report(WebViewListener host, int kind, String code) {
        Log.e("ErrorReporter", host.getClass().getSimpleName() + ": error kind " + kind + ", code " + code);
    }
}
