package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for ConstraintLayout (served, but it has no member b): only b, its children by id.
 */
public class ConstraintLayout extends FrameLayout {
    public final SparseArray<View> b = new SparseArray<>();

    public ConstraintLayout(Context context) {
        super(context);
    }
}
