package ui.motion;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Keeps a progress value. When mCount is positive, it resolves the views listed in mIds through the
 * parent layout.
 */
public final class ProgressHelper extends ConstraintHelper implements MotionContainer.Listener {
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
        if (this.mCount > 0) {
            // The parent must be a ConstraintLayout here, or the cast throws ClassCastException.
            ConstraintLayout constraintLayout = (ConstraintLayout) getParent();
            // mViews is reallocated only when it is missing or its length differs from mCount.
            if (this.mViews == null || this.mViews.length != this.mCount) {
                this.mViews = new View[this.mCount];
            }
            for (int i = 0; i < this.mCount; i++) {
                int id = this.mIds[i];
                this.mViews[i] = constraintLayout.mChildrenByIds.get(id);
            }
            this.referencedViews = this.mViews;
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
