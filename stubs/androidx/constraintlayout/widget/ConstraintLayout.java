package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for ConstraintLayout (served, but its mChildrenByIds is package-private, and
 * ProgressHelper reads it): only mChildrenByIds, its children by id.
 */
public class ConstraintLayout extends FrameLayout {
    public final SparseArray<View> mChildrenByIds = new SparseArray<>();

    public ConstraintLayout(Context context) {
        super(context);
    }
}
