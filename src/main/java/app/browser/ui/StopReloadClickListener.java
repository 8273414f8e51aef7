package app.browser.ui;

import android.view.View;
import app.browser.util.ViewUtils;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

/**
 * Back button: goes back in history, or stops loading and shows the home screen.
 */
public final class StopReloadClickListener implements View.OnClickListener {

    public final MainBrowser browser;
    public final View root;

    public StopReloadClickListener(MainBrowser browser, View root) {
        this.browser = browser;
        this.root = root;
    }

    @Override
    public final void onClick(View view) {
        if (browser.currentTab.canGoBack()) {
            browser.currentTab.goBack();
        } else {
            // There is nothing to go back to, so loading stops and the WebView is hidden behind
            // the home panel.
            browser.currentTab.webView.stopLoading();
            browser.currentTab.webView.setVisibility(View.GONE);

            if(browser.isCurrentPageStopped()) {
                browser.homeButton.setEnabled(true);
                browser.homeButton.clearColorFilter();
            }
            if (browser.prefs.getBoolean("Dark Theme", false)) {
                root.findViewById(R.id.divider5).setVisibility(View.VISIBLE);
            }
            browser.urlTextView.setVisibility(View.VISIBLE);
            browser.urlTextView.setText(R.string.search_or_type_url);
            browser.recyclerView.setVisibility(View.VISIBLE);
            browser.homePanel.setVisibility(View.VISIBLE);
            browser.titleText.setVisibility(View.VISIBLE);
            browser.refreshHomeScreen();
            browser.homeLayout.setVisibility(View.GONE);
            // Cleared so no stale URL is shown while home is up.
            MainBrowser.currentUrlText = "";
            browser.reloadIcon.setVisibility(View.GONE);
            browser.searchIcon.setVisibility(View.VISIBLE);
            browser.bookmarkStar.setVisibility(View.GONE);
            browser.homeIcon.setVisibility(View.VISIBLE);
            browser.resetToolbar();
            browser.backButton.setEnabled(false);
            if (browser.toolbarContainer.getVisibility() == View.GONE) {
                ViewUtils.expand(browser.toolbarContainer);
            }

            // An interstitial shows only when one is ready and the counter is at 6, then the
            // counter resets to 0. The counter stops at 6, so the next press with an ad ready
            // shows it.
            if (browser.isInterstitialReady() && browser.adShowCounter == 6) {
                browser.showInterstitial();
                browser.pendingAction = "";
                browser.rateDismissed = true;
                browser.adShowCounter = 0;
            } else {
                browser.isInterstitialReady();
                if (browser.adShowCounter != 6) {
                    browser.adShowCounter++;
                }
            }

            // Paused last; the forward button resumes it.
            browser.currentTab.webView.onPause();
        }
    }
}
