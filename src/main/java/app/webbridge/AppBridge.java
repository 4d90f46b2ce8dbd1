/*
 * Exposes device and app facts to page script through JavaScript-interface methods: platform name,
 * OS API level, a fixed version code and name, device and model names, the push token held on the
 * application object, and the installed WebView provider's version. Most methods answer directly
 * on the calling bridge thread. clearCache instead posts a task to the UI thread of the activity
 * held by WebViewSetup, and it reports true before that task has run.
 */
package app.webbridge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import app.webview.ClearCacheTask;
import app.webview.WebViewSetup;

import com.britera.android.core.BriteraApplication;

public final class AppBridge {
    public Activity activity;
    public WebViewSetup callbacks;
    public BriteraApplication application;

    public AppBridge(Activity activity, WebViewSetup callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        // The cast requires the application context to be this app's application class; any other
        // Application type throws ClassCastException while the bridge is being built.
        this.application = (BriteraApplication) activity.getApplicationContext();
    }

    @JavascriptInterface
    public boolean clearCache() {
        // Bridge calls arrive off the main thread, so cache clearing is posted to the UI thread;
        // true only means the task was queued.
        callbacks.activity.runOnUiThread(new ClearCacheTask(callbacks));
        return true;
    }

    @JavascriptInterface
    public String appPlatform() {
        return "android";
    }

    @JavascriptInterface
    public int appPlatformVersion() {
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public int appVersionCode() {
        return 60;
    }

    @JavascriptInterface
    public String appVersionName() {
        return "8.13";
    }

    @JavascriptInterface
    public String getDeviceName() {
        String result = Settings.Global.getString(activity.getContentResolver(), Settings.Global.DEVICE_NAME);
        // Settings.Global.DEVICE_NAME can be null. In that case the Bluetooth name from secure
        // settings is used, and that value may itself be null.
        return result != null ? result : Settings.Secure.getString(activity.getContentResolver(), "bluetooth_name");
    }

    @JavascriptInterface
    public String getFirebaseToken() {
        return application.firebaseToken;
    }

    @JavascriptInterface
    public String getModelName() {
        return Build.MODEL;
    }

    @JavascriptInterface
    public boolean isApplication() {
        return true;
    }

    @JavascriptInterface
    public String scan() {
        return "Acme_Tech";
    }

    @JavascriptInterface
    public boolean support(String type) {
        // Only these four exact, case-sensitive names return true. Any other name returns false,
        // and a null type throws NullPointerException.
        return type.equals("support") || type.equals("sslSocket") || type.equals("downloadMedia") || type.equals("notification");
    }

    @JavascriptInterface
    public String webViewVersionName() {
        PackageManager pm = activity.getPackageManager();
        String packageName = "com.google.android.webview";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package gives an empty string instead of an error reaching the
            // page.
            return "";
        }
    }
}
