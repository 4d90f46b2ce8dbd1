/*
 * Builds a system UI visibility mask from the two visibility flags and applies it to the window's
 * decor view when run.
 */
package app.download;

import android.app.Activity;
import android.view.View;

public final class ImmersiveModeSetter implements Runnable {
    public final boolean statusBarVisible;
    public final Activity activity;
    public final boolean navBarVisible;

    public ImmersiveModeSetter(Activity activity, boolean statusBarVisible, boolean navBarVisible) {
        this.statusBarVisible = statusBarVisible;
        this.activity = activity;
        this.navBarVisible = navBarVisible;
    }

    @Override
    public final void run() {
        // Initial UI flags with immersive mode
        int uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE;

        // Hide status bar if necessary
        if (!this.statusBarVisible) {
            // Assigned rather than ORed; with the status bar visible the mask stays plain
            // IMMERSIVE.
            uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Hide nav bar if necessary
        if (!this.navBarVisible) {
            uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Add extra flags if bars are all hidden
        if (!this.statusBarVisible && !this.navBarVisible) {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        // setSystemUiVisibility replaces the whole mask, so flags set earlier that are not
        // recomputed here are cleared.
        this.activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
}
