package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * barFragmentShown is set before showFragment("Bar"), so it is already true during that call.
 */
public final class ToolbarClick implements View.OnClickListener {
  public final MainBrowser browser;

  public ToolbarClick(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view) {
    browser.barFragmentShown = true;
    browser.showFragment("Bar");
  }
}
