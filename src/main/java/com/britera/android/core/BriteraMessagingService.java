/*
 * Push messaging hook that keeps the newest token on the application object and reposts each
 * incoming message's data map on the default EventBus.
 */
package com.britera.android.core;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eventbus.EventBus;
import events.MessageEvent;

public final class BriteraMessagingService extends FirebaseMessagingService {

    /**
     * Each new token overwrites the previous one; the cast throws ClassCastException unless
     * getApplication returns a BriteraApplication.
     */
    @Override
    public final void onNewToken(String token) {
        ((BriteraApplication) getApplication()).firebaseToken = token;
    }

    // The open web screen receives the data through its @Subscribe method
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        EventBus.getDefault().post(new MessageEvent(message.getData()));
    }
}
