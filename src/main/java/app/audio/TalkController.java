package app.audio;

public final class TalkController {
    public TalkThread thread;

    /**
     * Mutes and stops recording (state 3 is RECORDSTATE_RECORDING) but leaves running set, so the
     * thread keeps looping.
     */
    public final void pause() {
        TalkThread thread = this.thread;
        if (thread != null) {
            thread.muted = true;
            if (TalkThread.recorder.getRecordingState() == 3) {
                TalkThread.recorder.stop();
            }
        }
    }
}
