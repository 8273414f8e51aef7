/*
 * Handles a tap on a row of the back/forward history popup. The popup closes first. The WebView
 * then moves the chosen number of steps in the direction fixed at construction, except that the
 * last row opens HistoryActivity.
 */
package app.browser.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import logging.core.AppLog;

import androidx.appcompat.widget.ListPopupWindow;

import app.browser.menu.BrowserWebView;
import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.util.List;

public final class BackForwardItemClickListener implements AdapterView.OnItemClickListener {

  public final MainBrowser browser;
  /**
   * True for the back list and false for the forward list. It sets the direction of every step.
   */
  public final boolean goingBack;
  public final BrowserWebView webView;
  public final ListPopupWindow popup;
  /**
   * Rows shown in the popup. Only its size is read, to find the last row.
   */
  public final List historyItems;

  public BackForwardItemClickListener(MainBrowser browser, ListPopupWindow popup, List historyItems, boolean goingBack, BrowserWebView webView) {
    this.browser = browser;
    this.popup = popup;
    this.historyItems = historyItems;
    this.goingBack = goingBack;
    this.webView = webView;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // The popup closes before either branch runs.
    popup.dismiss();

    // The last row opens HistoryActivity instead of navigating.
    if (position == historyItems.size() - 1) {
      browser.startActivity(new Intent(browser, HistoryActivity.class));
      // Custom enter and exit animations replace the default activity transition.
      browser.overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
    } else {
      if (goingBack) {
        // Steps back position+1 times; for example, position 2 goes back three pages. A step is
        // skipped when canGoBack is false, but the count still drops.
        while (position > -1) {
          if (webView.canGoBack())
            webView.goBack();
            position -= 1;
            // Logs the count that remains, so position 2 logs 1, 0 and -1 over its three passes.
            AppLog.log("" + position);
          }
      } else {
        // Forward also takes position+1 steps; for example, position 0 moves one page.
        for (int i = 0; i <= position; i++) {
          webView.goForward();
          AppLog.log("" + i);
        }
      }
    }
  }
}
