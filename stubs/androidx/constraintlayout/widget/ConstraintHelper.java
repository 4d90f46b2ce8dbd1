package androidx.constraintlayout.widget;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for ConstraintLayout's helper base (served, but it keeps mViews private, which
 * ProgressHelper sets): mIds holds the ids of the referenced views, mCount their count, mViews the
 * views once resolved.
 */
public abstract class ConstraintHelper extends View {
    public int[] mIds = new int[32];
    public int mCount;
    public View[] mViews;

    public ConstraintHelper(Context context) {
        super(context);
    }
}
