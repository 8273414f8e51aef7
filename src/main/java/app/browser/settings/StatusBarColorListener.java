/*
 * Animator listener that sets only the status bar color from each frame's Integer value and leaves
 * the navigation bar unchanged.
 */
package app.browser.settings;

import android.animation.ValueAnimator;
import android.view.Window;

public final class StatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Window window;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.window.setStatusBarColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }

    public StatusBarColorListener(Window window) {
        this.window = window;
    }
}
