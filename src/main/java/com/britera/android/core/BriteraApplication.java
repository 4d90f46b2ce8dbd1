/*
 * Application object created once per process, whose onCreate builds the default preferences, one
 * TalkController and the ActivityTracker that uses it.
 */
package com.britera.android.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.audio.TalkController;

public final class BriteraApplication extends Application {
    public SharedPreferences preferences;
    public TalkController talkController;
    public ActivityTracker activityTracker;
    /**
     * The push token last given to BriteraMessagingService; null until one is.
     */
    public String firebaseToken;

    @Override
    public final void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        talkController = new TalkController();
        // The tracker receives this same controller, so a paused screen mutes this talk.
        activityTracker = new ActivityTracker(talkController);
    }
}
