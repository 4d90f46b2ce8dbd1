package d;

import android.app.Activity;

/**
 * Stand-in for the compat library's activity base (appcompat, an AAR no registry here serves):
 * a plain Activity, whose theme gives the action bar.
 */
public class g_2 extends Activity {
}
