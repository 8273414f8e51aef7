/*
 * Reacts to each text change in one of two modes, fixed by the constructor that was used. With a
 * browser, it runs an in-page find on the current tab's WebView. With a search panel, it toggles
 * the panel's views and filters its suggestions. In each mode exactly one of the two fields is
 * non-null.
 */
package app.browser.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Switches the search panel between idle and suggestion modes as the query text changes. Made
 * for the browser's find bar, it searches the current page for the text instead.
 */
public class SearchTextWatcher implements TextWatcher {
  public final SearchPanel searchPanel;
  public final MainBrowser browser;

  public SearchTextWatcher(SearchPanel searchPanel) {
    this.searchPanel = searchPanel;
    this.browser = null;
  }

  public SearchTextWatcher(MainBrowser browser) {
    this.searchPanel = null;
    this.browser = browser;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // The browser check runs first and returns, so the panel, which is null in this mode, is never
    // touched.
    if (browser != null) {
      browser.currentTab.webView.findAllAsync(text.toString());
      return;
    }
    // Empty text restores the idle layout: content, QR and cancel are shown, and list, clear and
    // search are hidden. Any other text does the reverse and passes the full text to the adapter's
    // filter.
    if (text.toString().isEmpty()) {
      searchPanel.listView.setVisibility(View.GONE);
      searchPanel.contentView.setVisibility(View.VISIBLE);
      searchPanel.clearButton.setVisibility(View.GONE);
      searchPanel.qrButton.setVisibility(View.VISIBLE);
      searchPanel.searchIdButton.setVisibility(View.GONE);
      searchPanel.cancelText.setVisibility(View.VISIBLE);
    } else {
      searchPanel.listView.setVisibility(View.VISIBLE);
      searchPanel.clearButton.setVisibility(View.VISIBLE);
      searchPanel.qrButton.setVisibility(View.GONE);
      searchPanel.contentView.setVisibility(View.GONE);
      searchPanel.cancelText.setVisibility(View.GONE);
      searchPanel.searchIdButton.setVisibility(View.VISIBLE);
      searchPanel.filterAdapter.filter.filter(text.toString());
    }
  }

  @Override
  public void afterTextChanged(Editable s) {

  }
}
