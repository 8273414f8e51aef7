/*
 * Reacts to the end of an animation by showing the browser's tab view and tinting the status bar
 * with the tab background color; start and repeat events are ignored.
 */
package app.browser.ui;

import android.view.animation.Animation;

import app.browser.settings.ActivityStyleUtils;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

public class BrowserAnimationListener implements Animation.AnimationListener {

  public final MainBrowser browser;

  public BrowserAnimationListener(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  /**
   * Runs only after the animation has finished, so the tab view appears after the transition
   * rather than during it.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    String tag = MainBrowser.TAG;
    browser.showTabsView();

    ActivityStyleUtils.setStatusBarTint(browser, browser.getResources().getColor(R.color.tab_bg));
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

}
