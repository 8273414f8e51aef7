/*
 * Smooths changes to a ProgressBar's primary and secondary progress by running a ValueAnimator
 * from the value shown now to the new one, and each frame passes the animated integer to the base
 * ProgressBar setter. The animate flag switches between this and immediate updates. Both animators
 * are cancelled when the view leaves its window.
 */
package com.renlario.fast.web.browser.CustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

/**
 * ProgressBar that can be animated when its progress changes.
 */
public class AnimatingProgressBar extends ProgressBar {
    /**
     * Static, so one interpolator instance serves every bar; it eases each animation in and out.
     */
    public static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Created on the first animated setProgress call and reused after that; null until then.
     */
    public ValueAnimator progressAnimator;
    public ValueAnimator secondaryProgressAnimator;
    public boolean animate = true;

    public AnimatingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (secondaryProgressAnimator != null) {
            secondaryProgressAnimator.cancel();
        }
    }

    /**
     * Takes effect on the next setProgress or setSecondaryProgress call; an animation already
     * running keeps going.
     */
    public void setAnimate(boolean value) {
        animate = value;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (!animate) {
            super.setProgress(progress);
            return;
        }
        // Cancelling first means getProgress returns the value shown at that moment, so a new
        // target given mid-animation continues from there instead of jumping.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(getProgress(), progress);
            progressAnimator.setInterpolator(interpolator);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Calls the base setter directly; calling this.setProgress would start a fresh
                    // animation on every frame.
                    AnimatingProgressBar.super.setProgress((Integer)animation.getAnimatedValue
                            ());
                }
            });
        } else {
            progressAnimator.setIntValues(getProgress(), progress);
        }
        progressAnimator.start();
    }

    /**
     * Same flow as setProgress, applied to the secondary progress with its own animator.
     */
    @Override
    public synchronized void setSecondaryProgress(int progress) {
        if (!animate) {
            super.setSecondaryProgress(progress);
            return;
        }
        if (secondaryProgressAnimator != null) {
            secondaryProgressAnimator.cancel();
        }
        if (secondaryProgressAnimator == null) {
            secondaryProgressAnimator = ValueAnimator.ofInt(getSecondaryProgress(), progress);
            secondaryProgressAnimator.setInterpolator(interpolator);
            secondaryProgressAnimator.addUpdateListener(new ValueAnimator
                    .AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    AnimatingProgressBar.super.setSecondaryProgress((Integer)animation
                            .getAnimatedValue());
                }
            });
        } else {
            secondaryProgressAnimator.setIntValues(getSecondaryProgress(), progress);
        }
        secondaryProgressAnimator.start();
    }
}
