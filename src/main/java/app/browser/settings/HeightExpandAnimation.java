/*
 * Animation that rewrites a view's layout height on every frame and asks for a new layout after
 * each change.
 */
package app.browser.settings;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the target from 0 towards targetHeight, then hands sizing back to the layout.
 */
public final class HeightExpandAnimation extends Animation {
    /**
     * Height in pixels that the view grows towards. The last frame uses WRAP_CONTENT instead of
     * this value.
     */
    public final int targetHeight;
    public final View target;

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        final View target;
        // At the end the height becomes WRAP_CONTENT (-2) so later content changes can resize the
        // view.
        if (interpolatedTime == 1) {
            target = this.target;
            target.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            target = this.target;
            // E.g. targetHeight 400 at time 0.25 gives 100 pixels.
            target.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
        }

        // Without requestLayout the new height would not be measured, and the view would not
        // visibly grow.
        target.requestLayout();
    }

    /**
     * Returning true tells the animation framework that the view's bounds change, because the
     * height is rewritten on every frame.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }

    public HeightExpandAnimation(View target, int targetHeight) {
        super();
        this.target = target;
        this.targetHeight = targetHeight;
    }
}
