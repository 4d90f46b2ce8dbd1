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
            // A released recorder is skipped.
            if (TalkThread.recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                TalkThread.recorder.startRecording();
                thread.running = true;
                thread.muted = false;
                return;
            }
            return;
        }
        // Only a thread on another channel has its recorder released here. The old thread ends
        // once running turns false.
        if (thread != null && !this.channel.equals(thread.channel)) {
            thread.releaseRecorder();
        }
        TalkThread newThread = new TalkThread();
        this.controller.thread = newThread;
        // The session is the key the thread sends in its handshake.
        newThread.host = this.host;
        newThread.port = this.port;
        newThread.channel = this.channel;
        newThread.key = this.session;
        newThread.secure = this.secure;
        
        // 8000 Hz, 16-bit PCM; the buffer is 15 times the minimum.
        int minBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
        // recorder is static, so this replaces the recorder that pause and resume act on; the old
        // thread keeps releasing only its own.
        TalkThread.recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 15);
        newThread.ownRecorder = TalkThread.recorder;
        
        if (AcousticEchoCanceler.isAvailable()) {
            newThread.echoCanceler = AcousticEchoCanceler.create(TalkThread.recorder.getAudioSessionId());
            if (newThread.echoCanceler != null) {
                newThread.echoCanceler.setEnabled(true);
            }
        }

        // The Handler binds to the calling thread's Looper, and auto-stop callbacks run there.
        newThread.handler = new Handler();
        if (TalkThread.recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            TalkThread.recorder.startRecording();
            newThread.running = true;
            newThread.muted = false;
        }
        // A new TalkThread is created above each time, so start is never called twice on one
        // thread.
        newThread.start();
    }

    @Override
    public final void onPermissionDenied() {
        TalkThread thread = this.controller.thread;
        if (thread != null) {
            thread.releaseRecorder();
        }
    }
}
