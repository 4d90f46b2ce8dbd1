package app.audio;

import android.media.AudioRecord;

public final class TalkController {
    public TalkThread thread;

    /**
     * Mutes and stops recording but leaves running set, so the thread keeps looping.
     */
    public final void pause() {
        TalkThread thread = this.thread;
        if (thread != null) {
            thread.muted = true;
            if (TalkThread.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                TalkThread.recorder.stop();
            }
        }
    }
}
