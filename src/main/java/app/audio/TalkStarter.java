package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Handler;

import app.download.PermissionCallback;

/**
 * Starts or resumes sending recorded audio on a channel once RECORD_AUDIO is granted, and
 * releases the recorder when it is denied.
 */
public final class TalkStarter implements PermissionCallback {
    public final TalkController controller;
    public final String channel;
    public final String session;
    public final String host;
    public final short port;
    public final boolean secure;

    public TalkStarter(TalkController controller, String channel, String session, String host, short port, boolean secure) {
        this.controller = controller;
        this.channel = channel;
        this.session = session;
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    @Override
    public final void onPermissionGranted() {
        TalkThread thread = this.controller.thread;
        // A live thread on the same channel resumes recording on its existing connection instead
        // of opening a new one.
        if (thread != null && thread.running && this.channel.equals(thread.channel)) {
            final TalkThread target = this.controller.thread;
            // A released recorder is skipped.
            if (target != null && TalkThread.recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                TalkThread.recorder.startRecording();
                target.running = true;
                target.muted = false;
                return;
            }
            return;
        }
        final TalkThread prev = this.controller.thread;
        // Only a thread on another channel has its recorder released here. The old thread ends
        // once running turns false.
        if (prev != null && !this.channel.equals(prev.channel)) {
            this.controller.thread.releaseRecorder();
        }
        this.controller.thread = new TalkThread();
        TalkThread thread2 = this.controller.thread;
        // The session is the key the thread sends in its handshake.
        thread2.host = this.host;
        thread2.port = this.port;
        thread2.channel = this.channel;
        thread2.key = this.session;
        thread2.secure = this.secure;
        
        // 8000 Hz, 16-bit PCM; the buffer is 15 times the minimum.
        int minBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
        // recorder is static, so this replaces the recorder that pause and resume act on; the old
        // thread keeps releasing only its own.
        TalkThread.recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 15);
        thread2.ownRecorder = TalkThread.recorder;
        
        if (AcousticEchoCanceler.isAvailable()) {
            thread2.echoCanceler = AcousticEchoCanceler.create(TalkThread.recorder.getAudioSessionId());
            if (thread2.echoCanceler != null) {
                thread2.echoCanceler.setEnabled(true);
            }
        }

        // The Handler binds to the calling thread's Looper, and auto-stop callbacks run there.
        thread2.handler = new Handler();
        final TalkThread target2 = this.controller.thread;
        if (target2 != null && TalkThread.recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            TalkThread.recorder.startRecording();
            target2.running = true;
            target2.muted = false;
        }
        // A new TalkThread is created above each time, so start is never called twice on one
        // thread.
        this.controller.thread.start();
    }

    @Override
    public final void onPermissionDenied() {
        TalkThread thread = this.controller.thread;
        if (thread != null) {
            thread.releaseRecorder();
        }
    }
}
