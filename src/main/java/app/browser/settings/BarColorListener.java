/*
 * Animator listener that paints both the status bar and the navigation bar with each frame's
 * animated value; the animator must yield Integer colors, as ofArgb does, or the cast throws.
 */
package app.browser.settings;

import android.animation.ValueAnimator;
import android.view.Window;

public final class BarColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Window window;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        window.setStatusBarColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
        window.setNavigationBarColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }

    public BarColorListener(Window window) {
        this.window = window;
    }
}
