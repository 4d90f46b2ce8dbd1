package com.britera.android.core;

import app.audio.TalkController;

public final class ActivityTracker {
    public final TalkController talkController;

    public ActivityTracker(TalkController talkController) {
        this.talkController = talkController;
    }

    // A screen going to the background mutes the talk, so the microphone is not streamed from it
    public final void onActivityPaused() {
        talkController.pause();
    }
}
