/*
 * Runs the talk bridge against a local ServerSocket that plays the camera's side, with microphone
 * audio from a shadowed AudioRecord. Each test calls startTalki through connect(). The server
 * accepts the connection, reads the three greeting lines TALKI, channel and session, and answers
 * with one reply line. With IS_READY or CAM_CONN the talk streams 960-byte packets, and any other
 * reply ends the thread. getTalkiState reads 2 while streaming, 3 while paused and 0 once stopped.
 * @After asks any remaining talk thread to stop before the server closes.
 */
package com.britera.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;

import app.audio.TalkThread;
import app.state.TalkStates;
import app.webbridge.TalkiBridge;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    private ServerSocket server;
    private TalkiBridge talki;

    @Before
    public void openServerAndPage() throws IOException {
        // The bridge takes the port as a short, so the test server listens below 32768
        for (int port = 20000 + (int) (System.nanoTime() % 5000); server == null; port++) {
            try {
                server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            } catch (IOException taken) {
                // try the next port
            }
        }
        // accept() now fails with SocketTimeoutException after 5 s instead of waiting forever if
        // the bridge never connects.
        server.setSoTimeout(5000);
        // A microphone that gives 480 samples of 0x0102 every 10 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupted read yields 0 samples instead of throwing.
                    return 0;
                }
                // Fills exactly the range the recorder asked for. Each 0x0102 sample leaves the
                // bridge as bytes 0x02, 0x01, the order the first test checks.
                java.util.Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 0x0102);
                return sizeInShorts;
            }
        });
        // Granted before the page opens, since the talk records from the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        talki = Page.open().britera.getTalki();
    }

    @After
    public void close() throws IOException, InterruptedException {
        // Null when no talk was started. Clearing running asks the thread to end, and join waits
        // for it for at most 5 s.
        TalkThread thread = talki.talkiManager.thread;
        if (thread != null) {
            thread.running = false;
            thread.join(5000);
        }
        server.close();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Reads one byte at a time; the newline is consumed but not kept, and the bytes are
        // decoded with the platform default charset.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            text.write(b);
        }
        return text.toString();
    }

    private Socket connect(String reply) throws IOException {
        return connect("cam-7", reply);
    }

    private Socket connect(String channel, String reply) throws IOException {
        // startTalki must report a start. Only then does the server accept, and it checks the
        // greeting lines in this order before sending the reply.
        assertTrue(talki.startTalki(channel, "session-42", "127.0.0.1", (short) server.getLocalPort(), false));
        Socket socket = server.accept();
        InputStream in = socket.getInputStream();
        assertEquals("TALKI", line(in));
        assertEquals(channel, line(in));
        assertEquals("session-42", line(in));
        // This one line decides whether the talk streams or ends.
        socket.getOutputStream().write((reply + "\n").getBytes());
        return socket;
    }

    private static byte[] packet(Socket socket) throws IOException {
        // 960 bytes is one read of 480 16-bit samples; readFully blocks until all of them arrive
        // or the socket timeout fires.
        byte[] bytes = new byte[960];
        new DataInputStream(socket.getInputStream()).readFully(bytes);
        return bytes;
    }

    // Reads what is left until the talk closes its side
    private static void assertEnded(Socket socket) throws IOException {
        socket.setSoTimeout(5000);
        InputStream in = socket.getInputStream();
        // Ends on -1, when the bridge closes its side; a talk that never closes trips the 5 s
        // timeout and fails the test.
        while (in.read(new byte[960]) != -1) {
            // audio sent before the end
        }
    }

    @Test
    public void talkStreamsPausesResumesAndStops() throws Exception {
        Socket socket = connect("IS_READY");
        byte[] pcm = packet(socket);
        assertArrayEquals(new byte[]{0x02, 0x01, 0x02, 0x01}, java.util.Arrays.copyOf(pcm, 4));
        assertEquals(2, talki.getTalkiState());

        talki.pauseTalki();
        assertEquals(3, talki.getTalkiState());
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, TalkThread.recorder.getRecordingState());
        // The pause lets packets already in flight arrive, skip discards them, and a 300 ms read
        // timeout then shows that nothing more comes while paused.
        Thread.sleep(100);
        InputStream in = socket.getInputStream();
        in.skip(in.available());
        socket.setSoTimeout(300);
        assertThrows(SocketTimeoutException.class, () -> in.read());

        // Same channel and session: streaming resumes on the existing socket, with no new accept.
        talki.switchTalki("cam-7", "session-42", "127.0.0.1", (short) server.getLocalPort(), false);
        assertEquals(2, talki.getTalkiState());
        socket.setSoTimeout(5000);
        packet(socket);

        // Kept before stopTalki so the test can still join the thread afterwards.
        TalkThread thread = talki.talkiManager.thread;
        talki.stopTalki();
        assertEquals(0, talki.getTalkiState());
        // stopTalki releases the shared static recorder, which leaves it uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, TalkThread.recorder.getState());
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEnded(socket);
    }

    @Test
    public void anotherChannelGetsTheAudioAndTheOldTalkEnds() throws Exception {
        Socket first = connect("IS_READY");
        packet(first);
        TalkThread old = talki.talkiManager.thread;

        // A second channel makes the server accept a new socket, while the bridge closes the first
        // one, which assertEnded waits for.
        Socket second = connect("cam-8", "CAM_CONN");
        assertEnded(first);
        old.join(5000);
        assertFalse(old.isAlive());
        // Audio still comes once the old talk has ended
        Thread.sleep(100);
        InputStream in = second.getInputStream();
        in.skip(in.available());
        second.setSoTimeout(5000);
        packet(second);
        assertEquals(2, talki.getTalkiState());
    }

    @Test
    public void anotherReplyEndsTheTalk() throws Exception {
        // BUSY is neither IS_READY nor CAM_CONN, so the thread ends on its own and the state drops
        // to 0.
        connect("BUSY");
        TalkThread thread = talki.talkiManager.thread;
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(0, talki.getTalkiState());
    }

    @Test
    public void statesAreNumberedFromOneAndReadFromZero() {
        // ordinal maps the numbers 1..4 to 0..3; 0 matches no state and throws
        // NullPointerException.
        assertEquals(0, TalkStates.ordinal(1));
        assertEquals(1, TalkStates.ordinal(2));
        assertEquals(2, TalkStates.ordinal(3));
        assertEquals(3, TalkStates.ordinal(4));
        assertThrows(NullPointerException.class, () -> TalkStates.ordinal(0));
    }
}
