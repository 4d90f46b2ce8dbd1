/*
 * Page-script controls for the talk audio controller held on the application object. Starting
 * always goes through a RECORD_AUDIO permission request. Its TalkStarter carries the channel,
 * session, server address, port and SSL flag. Pause, state and stop read or act on the
 * controller's current TalkThread, which may be null when no session has started.
 */
package app.webbridge;

import android.Manifest;
import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.audio.TalkController;
import app.audio.TalkStarter;
import app.audio.TalkThread;
import app.state.TalkStates;

import com.britera.android.core.BriteraApplication;
import com.britera.android.utils.PermissionHandlerActivity;

public final class TalkiBridge {
    public Activity activity;
    public TalkController talkiManager;

    public TalkiBridge(Activity activity) {
        this.activity = activity;
        // The cast requires the app's own application class, and this is the controller instance
        // that every bridge call shares.
        talkiManager = ((BriteraApplication) activity.getApplicationContext()).talkController;
    }

    @JavascriptInterface
    public boolean startTalki(String channel, String mSession, String serverAddress, short port, boolean SSLConnection) {
        PermissionHandlerActivity.requestPermission(activity, Manifest.permission.RECORD_AUDIO,
                new TalkStarter(talkiManager, channel, mSession, serverAddress, port, SSLConnection));
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean switchTalki(String channel, String session, String address, short port, boolean ssl) {
        TalkController controller = talkiManager;
        TalkThread thread = controller.thread;
        // Acts as a toggle. A running, unmuted thread is paused. Otherwise (no thread, a stopped
        // thread or a muted one) a start is requested again with the given parameters.
        if (thread != null && thread.running && !thread.muted) {
            controller.pause();
        } else {
            PermissionHandlerActivity.requestPermission(activity, Manifest.permission.RECORD_AUDIO,
                    new TalkStarter(controller, channel, session, address, port, ssl));
        }
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean pauseTalki() {
        talkiManager.pause();
        return true;
    }

    @JavascriptInterface
    public char getTalkiState() {
        TalkThread thread = talkiManager.thread;
        // The code passed in is 1 with no running thread, 4 when muted, 3 when connected and 2
        // otherwise. TalkStates.ordinal maps that code; results 1 to 3 return as chars with those
        // code values, and anything else returns char 0.
        switch (TalkStates.ordinal((thread != null) && (thread.running) ? (thread.muted ? 4 : (thread.connected ? 3 : 2)) : 1)) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean stopTalki() {
        TalkThread thread = talkiManager.thread;
        if (thread != null) {
            // Only the recorder is released; with no thread nothing happens, and true is still
            // returned.
            thread.releaseRecorder();
        }
        return true;
    }

}
