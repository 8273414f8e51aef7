/*
 * Handles the find-in-page "next" button. With an empty search field it shows a toast and stops;
 * otherwise it hides the keyboard and moves the current tab's web view to the next match,
 * searching forward.
 */
package app.browser.ui;

import android.view.View;
import android.widget.Toast;

import com.renlario.fast.web.browser.MainBrowser;

public class FindNextClickListener implements View.OnClickListener {
    public final MainBrowser browser;

    public FindNextClickListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.searchInput.getText().toString().isEmpty()) {

            Toast.makeText(browser, "Please type something.", Toast.LENGTH_SHORT).show();
        } else {
            MainBrowser.hideKeyboard(browser, browser);
            browser.currentTab.webView.findNext(true);
        }
    }
}
