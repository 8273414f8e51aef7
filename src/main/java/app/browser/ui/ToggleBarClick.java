package app.browser.ui;

import android.view.View;
import app.browser.util.ViewUtils;

import com.renlario.fast.web.browser.MainBrowser;

public final class ToggleBarClick implements View.OnClickListener {
  public final MainBrowser browser;

  public ToggleBarClick(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view) {
    // The expand call runs only while the toolbar is GONE. showTabsView runs either way.
    if (browser.toolbar.getVisibility() == View.GONE) {
      ViewUtils.expand(browser.toolbar);
    }
    browser.showTabsView();
  }
}
