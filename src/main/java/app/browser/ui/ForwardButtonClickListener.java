/*
 * Handles a forward press in two ways. When the home screen covers a page the tab still holds, it
 * reverses the home switch made by the back and home buttons. It hides the home views, shows the
 * WebView and its URL, resumes the WebView and resets the buttons. Otherwise, if the tab can go
 * forward, it either restores a tab that is showing home or moves the WebView one step forward.
 */
package app.browser.ui;

import android.graphics.PorterDuff;
import android.view.View;

import app.browser.tabs.BrowserTab;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

/**
 * Forward button: leaves the home screen for the tab's page, or moves forward in history.
 */
public final class ForwardButtonClickListener implements View.OnClickListener {

    public final MainBrowser browser;

    public ForwardButtonClickListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        // These three toggles run on every press, even when neither branch below runs, so the URL
        // bar icons always switch to page mode.
        browser.qrScanButton.setVisibility(View.GONE);
        browser.searchEngineIcon.setVisibility(View.GONE);
        browser.bookmarkStar.setVisibility(View.VISIBLE);
        // Only when the page layout is hidden and the tab has a URL, i.e. the home screen covers a
        // loaded page.
        if (browser.webLayout.getVisibility() == View.GONE && browser.currentTab.getWebUrl() != null) {
            browser.homeList.setVisibility(View.GONE);
            browser.showPageControls();
            browser.homeSpace.setVisibility(View.GONE);
            browser.homeTitle.setVisibility(View.GONE);
            browser.webLayout.setVisibility(View.VISIBLE);
            browser.currentTab.webView.setVisibility(View.VISIBLE);
            browser.refreshButton.setVisibility(View.VISIBLE);
            browser.urlText.setVisibility(View.VISIBLE);
            // The home switch clears the static currentPageUrl to an empty string, and this line
            // sets it back to the tab's URL.
            MainBrowser.currentPageUrl = browser.currentTab.getWebUrl();
            browser.setUrlText(browser.urlText, browser.getCurrentUrl(), browser.currentTab.insecure);
            browser.refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
            // Resumes the WebView paused when the home screen was shown.
            browser.currentTab.webView.onResume();
            // Nothing ahead in history, so the button is greyed with an SRC_IN tint and disabled.
            if (!browser.currentTab.canGoForward()) {
                browser.forwardButton.setEnabled(false);
                browser.forwardButton.setColorFilter(
                        browser.getResources().getColor(R.color.disabled),
                        PorterDuff.Mode.SRC_IN
                );
            }
            // Back and home are enabled and untinted only when isCurrentTabOpen is true. Otherwise
            // they keep whatever state they already had.
            if (browser.isCurrentTabOpen()) {
                browser.backButton.setEnabled(true);
                browser.backButton.clearColorFilter();
                browser.homeButton.setEnabled(true);
                browser.homeButton.clearColorFilter();
            }

        } else if (browser.currentTab.canGoForward()) {
            BrowserTab tab = browser.currentTab;
            // A tab showing home is restored from its saved state instead of going forward in
            // history.
            if (tab.showingHome) {
                tab.showingHome = false;
                // restoreTabState is keyed by tabId. showingHome is cleared first, so the next
                // press takes the goForward path.
                tab.webView.restoreTabState(tab.tabId);
            } else {
                tab.webView.goForward();
            }
        }
    }
}
