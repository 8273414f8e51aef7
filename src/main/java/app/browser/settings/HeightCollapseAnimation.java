/*
 * Collapses a view by shrinking its layout height from targetHeight toward zero, then hides it.
 */
package app.browser.settings;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightCollapseAnimation extends Animation {
    public final View view;
    public final int targetHeight;

    public HeightCollapseAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1.0F) {
            this.view.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            // Height falls linearly: with targetHeight 200 and time 0.25 it becomes 200 - 50 =
            // 150. At exactly 1.0 the view is set to GONE instead of being given height 0.
            layoutParams.height = this.targetHeight - (int) ((float) this.targetHeight * interpolatedTime);
            this.view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
