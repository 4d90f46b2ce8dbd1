package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push library's service base (Firebase, served, but it runs only with its own
 * server and app registration): the push library calls onNewToken with the device's token and
 * onMessageReceived with each message; here a test or the start takes its part. No message arrives
 * from any server.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
