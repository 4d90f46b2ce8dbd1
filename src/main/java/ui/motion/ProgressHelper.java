package ui.motion;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Keeps a progress value. When c is positive, it resolves the views listed in b through the parent
 * layout.
 */
public final class ProgressHelper extends androidx.constraintlayout.widget.b_2 implements MotionContainer.Listener {
    public float progress;
    public View[] referencedViews;

    @Override
    public final void onAttach() {
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final void onReset() {
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (this.c > 0) {
            // The parent must be a ConstraintLayout here, or the cast throws ClassCastException.
            ConstraintLayout constraintLayout = (ConstraintLayout) getParent();
            // h is reallocated only when it is missing or its length differs from c.
            if (this.h == null || this.h.length != this.c) {
                this.h = new View[this.c];
            }
            for (int i = 0; i < this.c; i++) {
                int id = this.b[i];
                this.h[i] = constraintLayout.b.get(id);
            }
            this.referencedViews = this.h;
            return;
        }
        ViewGroup viewGroup = (ViewGroup) getParent();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            boolean isHelper = viewGroup.getChildAt(i) instanceof ProgressHelper;
        }
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Passes null to the superclass constructor.
     */
    protected ProgressHelper() {
        super(null);
    }
}
