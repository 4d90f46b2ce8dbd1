package androidx.constraintlayout.widget;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for ConstraintLayout's helper base (served, but not as b_2 with the members b, c and h):
 * b holds the ids of the referenced views, c their count, h the views once resolved.
 */
public abstract class b_2 extends View {
    public int[] b = new int[32];
    public int c;
    public View[] h;

    public b_2(Context context) {
        super(context);
    }
}
