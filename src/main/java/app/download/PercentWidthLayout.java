package app.download;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Ajuste la largeur d'une vue à un pourcentage d'une largeur de référence.
 */
public final class PercentWidthLayout {
    public View view;
    public int percent;
    public int parentWidth;

    // Appelez cette méthode chaque fois que vous souhaitez modifier la largeur
    public final void setPercent(int percent) {
        this.percent = percent;
        // The view's layout params must be RelativeLayout.LayoutParams, or this cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Truncated, not rounded, and not clamped: 33% of 1080 gives 356 (from 356.4), and 150%
        // goes wider than the reference.
        params.width = (int) (this.percent / 100f * parentWidth);
        view.setLayoutParams(params);
    }

    public PercentWidthLayout(View view, int parentWidth) {
        this.view = view;
        this.percent = 0;
        this.parentWidth = parentWidth;
        // The view starts at width 0 until a later call sets a percent.
        setPercent(0);
    }
}
