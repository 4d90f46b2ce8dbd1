package app.audio;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends 16-bit PCM from its own recorder over a plain or TLS socket until running turns false.
 */
public final class TalkThread extends Thread {
    public static AudioRecord recorder;
    // The recorder this thread streams from and releases; recorder holds the newest thread's, for
    // pause and resume
    public AudioRecord ownRecorder;
    // The echo canceller on ownRecorder, released with it
    public AcousticEchoCanceler echoCanceler;
    public Handler handler;
    public String host;
    public String key;
    public String channel;
    public Runnable stopTask;
    public short port;
    public volatile boolean running = false;
    public volatile boolean muted = false;
    public volatile boolean connected = false;
    public boolean secure;

    @Override
    public final void run() {
        // 480 samples at 8000 Hz is 60 ms of audio per packet.
        short[] samples = new short[480];
        Socket socket = null;
        try {
            try {
                socket = this.secure ? SSLSocketFactory.getDefault().createSocket(InetAddress.getByName(this.host), this.port) : new Socket(InetAddress.getByName(this.host), this.port);
                OutputStream outputStream = socket.getOutputStream();
                InputStream inputStream = socket.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Handshake: command, channel and key, one per line
                outputStream.write(("TALKI\n" + this.channel + "\n" + this.key + "\n").getBytes());
                // Allows 15 s for the reply line. A timeout surfaces as an IOException and ends
                // the thread.
                socket.setSoTimeout(15000);
                String line = bufferedReader.readLine();
                // End of stream before any reply leaves connected false but still enters the send
                // loop.
                if (line != null) {
                    if (line.equals("CAM_CONN") || line.equals("IS_READY")) {
                        this.connected = true;
                    } else {
                        throw new IOException("Invalid state");
                    }
                }
                // Zero removes the timeout for the streaming phase.
                socket.setSoTimeout(0);
                while (this.running) {
                    // Muted or empty reads send nothing and do not refresh the auto-stop timer.
                    if (this.ownRecorder.read(samples, 0, 480) > 0 && !this.muted) {
                        try {
                            // 960 bytes holds 480 shorts, written little-endian.
                            ByteBuffer buffer = ByteBuffer.allocate(960);
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            buffer.asShortBuffer().put(samples);
                            byte[] bytes = buffer.array();
                            outputStream.write(bytes, 0, bytes.length);
                            scheduleAutoStop();
                        } catch (SocketException e) {
                            // A write failure ends streaming. Other IOExceptions fall to the outer
                            // handler.
                            Log.e("TalkThread", "Socket closed by server: " + e.toString());
                            this.running = false;
                            break;
                        }
                    }
                }
                try {
                    socket.close();
                } catch (IOException closeError) {
                    Log.e("TalkThread", "IOException (2): " + closeError.toString(), closeError);
                }
            } catch (IOException e) {
                Log.e("TalkThread", "IOException: " + e.toString(), e);
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeError) {
                        Log.e("TalkThread", "IOException (2): " + closeError.toString(), closeError);
                    }
                }
            }
        } catch (Throwable th) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeError) {
                    Log.e("TalkThread", "IOException (2): " + closeError.toString(), closeError);
                }
            }
            // The recorder is released on every exit path, including unchecked errors.
            releaseRecorder();
            throw th;
        }
        releaseRecorder();
        super.run();
    }

    public final void releaseRecorder() {
        // Clearing running ends the send loop on its next check.
        this.running = false;
        this.connected = false;
        // Only a recording recorder needs stop before release.
        if (this.ownRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            this.ownRecorder.stop();
        }
        this.ownRecorder.release();
        if (this.echoCanceler != null) {
            this.echoCanceler.release();
        }
    }

    // Releases the recorder once no audio has been sent for the delay
    public final void scheduleAutoStop() {
        Runnable stopRunnable = this.stopTask;
        // The Runnable is made once and reused, so removeCallbacks can find the pending post.
        if (stopRunnable == null) {
            this.stopTask = new Runnable() {
                @Override
                public final void run() {
                    TalkThread.this.releaseRecorder();
                }
            };
        } else {
            this.handler.removeCallbacks(stopRunnable);
        }
        // 2,100,000 ms is 35 minutes. Each call pushes the deadline back.
        this.handler.postDelayed(this.stopTask, 2100000L);
    }
}
