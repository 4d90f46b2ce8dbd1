/*
 * Hosts the app's web content in a WebView and bridges it to native events. onCreate picks the
 * start URL from the saved country or an incoming URL extra, then builds the WebViewSetup
 * controller held in webController; the other methods use its webView and exitOnBack. onStart
 * registers this activity with the default EventBus by scanning its class for @Subscribe methods,
 * and onStop removes those subscriptions under the same bus lock. onResume and onPause share a
 * stored timestamp that forces a reload after 50 minutes, and onMessageEvent forwards posted event
 * data to a JavaScript function on the page.
 */
package com.britera.android;

import app.util.MessageFormatter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.download.SelectedCountry;

import app.download.PercentWidthLayout;
import app.webview.WebViewSetup;

import events.MessageEvent;

import com.britera.android.core.BriteraApplication;
import com.mescameras.app.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import app.host.WebViewListener;

import eventbus.EventBus;
import eventbus.Subscribe;
import eventbus.SubscriberMethod;
import eventbus.SubscriberMethodFinder;
import eventbus.Subscription;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BriteraWebViewActivity extends Activity implements WebViewListener {

    /**
     * Set at the end of onCreate and read by the lifecycle, back and event methods for its webView
     * and exitOnBack flag.
     */
    public WebViewSetup webController;

    public View             versionNameView;
    /**
     * Wraps the progress bar view together with the display width in pixels measured in onCreate.
     */
    public PercentWidthLayout progressHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // Both arguments are the same flag, so only hardware acceleration is turned on and no
        // other window flag is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        versionNameView = findViewById(R.id.versionName);
        @SuppressWarnings("deprecation")
        Display display = getWindowManager()
                .getDefaultDisplay();
        // getWidth is deprecated but still returns the default display's width in pixels, which is
        // handed to PercentWidthLayout.
        int width = display.getWidth();
        progressHelper = new PercentWidthLayout(findViewById(R.id.progressBar), width);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preferences decide which string resource holds the default URL;
        // SelectedCountry.urlResId returns that resource id, and the next line resolves it to
        // text.
        int selectedCountry = SelectedCountry.urlResId(sharedPreferences);
        String url = getResources().getString(selectedCountry);

        // An explicit URL extra, such as the one SchemeActivity sends for a VIEW link, takes
        // precedence over the country default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("BriteraWebViewActivity.EXTRA_URL")) {
            url = bundle.getString("BriteraWebViewActivity.EXTRA_URL");
        }
        webController = new WebViewSetup(this, findViewById(R.id.webView), url);
    }

    // Registers this activity with EventBus
    @Override
    public final void onStart() {
        super.onStart();
        EventBus eventBus = EventBus.getDefault();

        boolean androidSdkAvailable;
        try {
            // Android is detected by reflection: the code counts as running on Android only if
            // Looper.getMainLooper can be called and returns a looper, and any reflective failure
            // counts as not Android.
            androidSdkAvailable = Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            androidSdkAvailable = false;
        }
        if (androidSdkAvailable) {
            boolean componentsAvailable = false;
            try {
                // Loading AndroidComponentsImpl checks that the EventBus Android library is present
                Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
                componentsAvailable = true;
            } catch (ClassNotFoundException e) {
            }
            // On Android the EventBus Android components class must be loadable, otherwise
            // registration stops with a RuntimeException.
            if (!componentsAvailable) {
                throw new RuntimeException("It looks like you are using EventBus on Android, make sure to add the \"eventbus\" Android library to your dependencies.");
            }
        }

        Class<?> subscriberClass = getClass();
        // Found subscriber methods are cached per class, so only the first onStart for a given
        // class pays for the reflective scan.
        List<SubscriberMethod> subscriberMethods = SubscriberMethodFinder.METHOD_CACHE.get(subscriberClass);
        if (subscriberMethods == null) {
            SubscriberMethodFinder.FindState findState;
            // The labelled block borrows a FindState from the shared pool of four and clears the
            // slot it takes, so no other caller gets the same object; a new FindState is created
            // only when every slot is empty.
            obtain: {
                synchronized (SubscriberMethodFinder.FIND_STATE_POOL) {
                    for (int i = 0; i < 4; i++) {
                        findState = SubscriberMethodFinder.FIND_STATE_POOL[i];
                        if (findState != null) {
                            SubscriberMethodFinder.FIND_STATE_POOL[i] = null;
                            break obtain;
                        }
                    }
                }
                findState = new SubscriberMethodFinder.FindState();
            }
            findState.clazz = subscriberClass;
            findState.skipSuperClasses = false;
            while (findState.clazz != null) {
                Method[] declaredMethods;
                try {
                    declaredMethods = findState.clazz.getDeclaredMethods();
                } catch (Throwable th) {
                    try {
                        declaredMethods = findState.clazz.getMethods();
                    } catch (LinkageError error) {
                        String message = MessageFormatter.concat(MessageFormatter.newBuilder("Could not inspect methods of ").append(findState.clazz.getName()).toString(),
                                ". Please make this class visible to EventBus annotation processor to avoid reflection.");
                        throw new EventBusException(message, error);
                    }
                    findState.skipSuperClasses = true;
                }
                for (Method method : declaredMethods) {
                    int modifiers = method.getModifiers();
                    // public, and not abstract, static, bridge or synthetic
                    if ((modifiers & Modifier.PUBLIC) != 0 && (modifiers & 0x1448) == 0) {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        // Only single-argument methods qualify, and that argument's type becomes
                        // the event type, e.g. onMessageEvent(MessageEvent) subscribes to
                        // MessageEvent.
                        if (parameterTypes.length == 1) {
                            Subscribe subscribe = method.getAnnotation(Subscribe.class);
                            if (subscribe != null) {
                                Class<?> eventType = parameterTypes[0];
                                // checkAdd on the find state decides whether this method is
                                // recorded for its event type.
                                if (findState.checkAdd(method, eventType)) {
                                    ThreadMode threadMode = subscribe.threadMode();
                                    findState.subscriberMethods.add(new SubscriberMethod(method, eventType, threadMode, subscribe.priority(), subscribe.sticky()));
                                }
                            }
                        }
                    }
                }
                // Moves on to the superclass unless skipping; a class whose name starts with
                // java., javax., android. or androidx. falls through to clearing clazz, which ends
                // the loop, so platform classes such as Activity are not scanned.
                if (!findState.skipSuperClasses) {
                    findState.clazz = findState.clazz.getSuperclass();
                    String name = findState.clazz.getName();
                    if (!name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("android.")
                            && !name.startsWith("androidx.")) {
                        continue;
                    }
                }
                findState.clazz = null;
            }
            // The result is copied out before the find state is reset, because the same FindState
            // object goes back to the pool with its collections cleared.
            ArrayList<SubscriberMethod> foundMethods = new ArrayList<>(findState.subscriberMethods);
            subscriberMethods = foundMethods;
            findState.subscriberMethods.clear();
            findState.anyMethodByEventType.clear();
            findState.subscriberClassByMethodKey.clear();
            findState.methodKeyBuilder.setLength(0);
            findState.clazz = null;
            findState.skipSuperClasses = false;
            // Returned to the first free pool slot; if all four are occupied the object is
            // dropped.
            synchronized (SubscriberMethodFinder.FIND_STATE_POOL) {
                for (int i = 0; i < 4; i++) {
                    if (SubscriberMethodFinder.FIND_STATE_POOL[i] == null) {
                        SubscriberMethodFinder.FIND_STATE_POOL[i] = findState;
                        break;
                    }
                }
            }
            // This check runs after the pool return, so the borrowed state is not lost; an empty
            // result throws and is not cached, so the scan repeats on the next onStart.
            if (foundMethods.isEmpty()) {
                throw new EventBusException("Subscriber " + subscriberClass
                        + " and its super classes have no public methods with the @Subscribe annotation");
            }
            SubscriberMethodFinder.METHOD_CACHE.put(subscriberClass, subscriberMethods);
        }
        // Subscribing while holding the bus monitor matches the lock taken in onStop, so this
        // registration cannot interleave with that removal.
        synchronized (eventBus) {
            for (SubscriberMethod subscriberMethod : subscriberMethods) {
                eventBus.subscribe(this, subscriberMethod);
            }
        }
    }

    // Unregisters this activity from EventBus
    @Override
    public final void onStop() {
        super.onStop();
        EventBus eventBus = EventBus.getDefault();
        synchronized (eventBus) {
            // typesBySubscriber holds the event types this activity was subscribed to; null means
            // there is nothing to remove, which is only logged.
            List<Class<?>> subscribedTypes = eventBus.typesBySubscriber.get(this);
            if (subscribedTypes != null) {
                for (Class<?> eventType : subscribedTypes) {
                    List<Subscription> subscriptions = eventBus.subscriptionsByEventType.get(eventType);
                    if (subscriptions != null) {
                        int size = subscriptions.size();
                        // Removing at index i shifts later entries down, so i and size are
                        // decremented to re-check the same index: for [this, other], removing
                        // index 0 sets i to -1, the loop raises it to 0, and other is checked
                        // next.
                        for (int i = 0; i < size; i++) {
                            Subscription subscription = subscriptions.get(i);
                            if (subscription.subscriber == this) {
                                subscription.active = false;
                                subscriptions.remove(i);
                                i--;
                                size--;
                            }
                        }
                    }
                }
                // Dropping this entry after the loop means a second onStop finds nothing and takes
                // the warning branch.
                eventBus.typesBySubscriber.remove(this);
            } else {
                eventBus.logger.log(Level.WARNING,
                        "Subscriber to unregister was not registered before: " + getClass());
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = settings.edit();
        // resumeTimers undoes the pauseTimers call in onPause; WebView timers are process-wide, so
        // this affects every WebView in the app, not just this one.
        webController.webView.resumeTimers();
        //if no reload since 50 minutes, reload the Britera app
        long lastReload = settings.getLong("lastAppReloadTime", 0L);
        if (new Date().getTime() - lastReload > 50 * 60 * 1000) {
            // The time is saved before reloading, so neither lifecycle method reloads again within
            // the next 50 minutes.
            prefEditor.putLong("lastAppReloadTime", new Date().getTime());
            prefEditor.apply();
            webController.webView.reload();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = settings.edit();
        long lastReload = settings.getLong("lastAppReloadTime", 0L);
        // Same key and threshold as onResume, so whichever of the two runs first after the
        // 50-minute window does the reload, and the other then sees the fresh timestamp.
        if (new Date().getTime() - lastReload > 50 * 60 * 1000) {
            prefEditor.putLong("lastAppReloadTime", new Date().getTime());
            prefEditor.apply();
            webController.webView.reload();
        }
        // The activity tracker lives on the application object, which is reached by casting the
        // application context.
        BriteraApplication application = (BriteraApplication) getApplicationContext();
        application.activityTracker.onActivityPaused();
        // Timers are paused last, after any reload request above has been issued.
        webController.webView.pauseTimers();
    }


    // Lets the web page handle the back press unless the activity should exit
    @Override
    public final void onBackPressed() {
        boolean done = false;
        // While exitOnBack is false, the page handles back through its global onBackPressed()
        // function and the activity stays open, with the script's result discarded by the null
        // callback; only when exitOnBack is true does the activity finish.
        if (!webController.exitOnBack) {
            webController.webView.evaluateJavascript("onBackPressed();", null);
            done = true;
        }
        if(!done) {
            super.finish();
        }
    }

    // Called on the main thread when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The map's entries become a JSON object literal inside a javascript: URL, so the page
        // receives a plain object; a map {status=ok} gives
        // javascript:if(onAppUpdate){onAppUpdate({"status":"ok"})}.
        Map<String, String> map = event.getData();
        JSONObject jsonStatus = new JSONObject(map);
        webController.webView.loadUrl("javascript:if(onAppUpdate){onAppUpdate(" + jsonStatus + ")}");
    }
}
