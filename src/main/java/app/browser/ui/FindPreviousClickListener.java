/*
 * Click handler for the find bar's previous button. If searchInput holds any text, it hides the
 * keyboard and moves to the previous highlighted match. If the text is empty, it shows a toast.
 */
package app.browser.ui;

import android.view.View;
import android.widget.Toast;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Steps the current tab's find-in-page match backward, since findNext(false) moves to the previous
 * match.
 */
public class FindPreviousClickListener implements View.OnClickListener {
    public final MainBrowser browser;

    public FindPreviousClickListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        String keyword = browser.searchInput.getText().toString();
        // Whitespace-only text still counts as non-empty here and is searched.
        if (!keyword.isEmpty()) {
            MainBrowser.hideKeyboard(browser, browser);
            // findNext only moves among matches from an earlier find call. The keyword itself is
            // not searched again here.
            browser.currentTab.webView.findNext(false);
        } else {
            // Nothing to search for
            Toast.makeText(browser, "Please type something.", Toast.LENGTH_SHORT).show();
        }
    }

}
