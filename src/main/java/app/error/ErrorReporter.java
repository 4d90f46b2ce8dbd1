package app.error;

import android.util.Log;

import app.host.WebViewListener;

public final class ErrorReporter {
    /**
     * kind is 1 for a page that failed to load, 2 for an SSL error, 3 for an SSL date or
     * certificate-authority error; code names the error.
     */
    public static void report(WebViewListener host, int kind, String code) {
        Log.e("ErrorReporter", host.getClass().getSimpleName() + ": error kind " + kind + ", code " + code);
    }
}
