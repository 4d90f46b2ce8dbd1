/*
 * Checks how BriteraMessagingService passes push data to an open web page through the default
 * EventBus. A message's data map reaches the page as a javascript: URL that calls onAppUpdate with
 * the map as JSON. This only happens while the page is started: stopping it removes its
 * MessageEvent subscription, and starting it again adds exactly one back. A new push token is read
 * back through the page's britera bridge.
 */
package com.britera.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.britera.android.core.BriteraMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eventbus.EventBus;
import eventbus.Subscription;
import events.MessageEvent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final BriteraMessagingService service = Robolectric.setupService(BriteraMessagingService.class);

    // How many times the bus would hand the page a message
    private static int subscriptions(Page page) {
        int count = 0;
        // Compares subscribers by identity with this page's activity, so other MessageEvent
        // subscribers do not count.
        for (Subscription subscription : EventBus.getDefault().subscriptionsByEventType.get(MessageEvent.class)) {
            count += subscription.subscriber == page.activity ? 1 : 0;
        }
        return count;
    }

    @Test
    public void messagesReachTheStartedWebScreenOnly() throws InterruptedException {
        Page page = Page.open();
        // The push library hands messages in on a thread of its own
        Thread push = new Thread(() -> service.onMessageReceived(new RemoteMessage(Map.of("camera", "7"))));
        push.start();
        // join waits until the service call on the other thread has returned. The idle() that
        // follows runs any work it posted to the main looper before the URL is read.
        push.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:if(onAppUpdate){onAppUpdate({\"camera\":\"7\"})}", page.shadowWebView.getLastLoadedUrl());

        // Once stopped, the page has no subscription, so message "8" is dropped and the last
        // loaded URL is still the one for "7".
        page.controller.pause().stop();
        assertEquals(0, subscriptions(page));
        service.onMessageReceived(new RemoteMessage(Map.of("camera", "8")));
        assertEquals("javascript:if(onAppUpdate){onAppUpdate({\"camera\":\"7\"})}", page.shadowWebView.getLastLoadedUrl());

        // Restarting subscribes again; the final count of 1 shows that the restart did not add a
        // duplicate subscription.
        page.controller.start().resume();
        service.onMessageReceived(new RemoteMessage(Map.of("camera", "9")));
        assertEquals("javascript:if(onAppUpdate){onAppUpdate({\"camera\":\"9\"})}", page.shadowWebView.getLastLoadedUrl());
        assertEquals(1, subscriptions(page));
    }

    @Test
    public void thePageReadsThePushToken() {
        Page page = Page.open();
        // Called directly on the test thread, with no looper idling needed before the token is
        // read back through getApp().
        service.onNewToken("jeton-push-1");
        assertEquals("jeton-push-1", page.britera.getApp().getFirebaseToken());
    }
}
