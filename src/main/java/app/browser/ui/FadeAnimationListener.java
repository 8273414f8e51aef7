/*
 * Empty AnimationListener tied to a MainBrowser. All three callbacks do nothing, and the stored
 * browser reference is never read here.
 */
package app.browser.ui;

import android.view.animation.Animation;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Listener of MainBrowser's fade-in animation. The fade itself is the whole effect, so no step
 * hangs on its start, end or repeat.
 */
public class FadeAnimationListener implements Animation.AnimationListener {

  public final MainBrowser browser;

  public FadeAnimationListener(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
