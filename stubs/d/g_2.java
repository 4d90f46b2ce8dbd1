package d;

import android.app.Activity;

/**
 * Stand-in for the compat library's activity base (appcompat, served, but not under the name
 * d.g_2): a plain Activity, whose theme gives the action bar.
 */
public class g_2 extends Activity {
}
