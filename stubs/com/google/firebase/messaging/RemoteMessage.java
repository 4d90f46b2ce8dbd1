package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for the push library's message (Firebase, served, but it runs only with its own server
 * and app registration): its data pairs.
 */
public final class RemoteMessage {
    public final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
