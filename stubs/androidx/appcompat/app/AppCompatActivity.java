package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for the compat library's activity base (appcompat, served, but it runs only on its own
 * compiled resources and a Theme.AppCompat, and Debian's aapt cannot compile the resources of the
 * androidx core it needs: they use android:lStar, which its Android 10 framework lacks): a plain
 * Activity, whose theme gives the action bar.
 */
public class AppCompatActivity extends Activity {
}
