/*
 * Animates a hidden view open by measuring its natural height against its parent's width and
 * handing that height to a HeightExpandAnimation.
 */
package app.browser.util;

import android.view.View;
import android.view.ViewGroup;

import app.browser.settings.HeightExpandAnimation;

/**
 * View helpers.
 */
public final class ViewUtils {
    /**
     * Shows a GONE view by growing it from zero to its wrapped height, the reverse of
     * HeightCollapseAnimation, over the same 200 ms.
     */
    public static void expand(View view) {
        // The width is fixed to the parent's current width and the height is left unbounded, so a
        // wrapping view reports the full height it needs at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = view.getMeasuredHeight();
        // A view 0 pixels high is not drawn, and its animation would not run.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 1;
        view.setVisibility(View.VISIBLE);
        HeightExpandAnimation animation = new HeightExpandAnimation(view, targetHeight);
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}
