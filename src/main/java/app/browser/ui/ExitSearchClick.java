package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class ExitSearchClick implements View.OnClickListener {
  public final MainBrowser browser;

  public ExitSearchClick(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view) {
    // searchContainer is cleared first, so searchBarLayout becomes its only child and is detached if it
    // was already there.
    browser.searchContainer.removeAllViews();
    browser.searchContainer.addView(browser.searchBarLayout);
    browser.searchExpanded = false;
    browser.searchInput.setText("");
  }
}
