/*
 * Handles a back press in the browser. If the tab has history, it simply goes back. Otherwise it
 * switches the shared MainBrowser views from the page to the home screen, resets the URL bar, the
 * nav buttons and the toolbar, and counts presses towards an interstitial ad. It pauses the
 * WebView last. All state is written straight into MainBrowser's public fields, and the result is
 * the same home state that HomeButtonClick produces.
 */
package app.browser.ui;

import android.view.View;
import app.browser.util.ViewUtils;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

/**
 * Back button: goes back in history, or stops loading and shows the home screen.
 */
public final class BackButtonClickListener implements View.OnClickListener {

    public final MainBrowser browser;
    /**
     * Root view, used only to look up divider5 for the dark theme.
     */
    public final View root;

    public BackButtonClickListener(MainBrowser browser, View root) {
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

            // If a page is hidden behind home, the forward button is enabled and its tint is
            // cleared so that press can bring the page back.
            if(browser.hasHiddenPage()) {
                browser.forwardButton.setEnabled(true);
                browser.forwardButton.clearColorFilter();
            }
            // divider5 is shown only when the "Dark Theme" preference is true, and that preference
            // defaults to false.
            if (browser.prefs.getBoolean("Dark Theme", false)) {
                root.findViewById(R.id.divider5).setVisibility(View.VISIBLE);
            }
            browser.urlText.setVisibility(View.VISIBLE);
            browser.urlText.setText(R.string.search_or_type_url);
            browser.homeList.setVisibility(View.VISIBLE);
            browser.homeSpace.setVisibility(View.VISIBLE);
            browser.homeTitle.setVisibility(View.VISIBLE);
            browser.showHomeControls();
            browser.webLayout.setVisibility(View.GONE);
            // Cleared so no stale URL is shown while home is up.
            MainBrowser.currentPageUrl = "";
            browser.refreshButton.setVisibility(View.GONE);
            browser.qrScanButton.setVisibility(View.VISIBLE);
            browser.bookmarkStar.setVisibility(View.GONE);
            browser.searchEngineIcon.setVisibility(View.VISIBLE);
            // updateNavButtons runs first and back is disabled after it, so back always ends up
            // disabled in this branch.
            browser.updateNavButtons();
            browser.backButton.setEnabled(false);
            if (browser.toolbar.getVisibility() == View.GONE) {
                ViewUtils.expand(browser.toolbar);
            }

            // An interstitial shows only when one is ready and the counter is at 6, then the
            // counter resets to 0. The counter stops at 6, so the next press with an ad ready
            // shows it.
            if (browser.isInterstitialReady() && browser.intervalCount == 6) {
                browser.showInterstitialAd();
                browser.pendingAction = "";
                browser.exitAdShown = true;
                browser.intervalCount = 0;
            } else {
                browser.isInterstitialReady();
                // Starting from 0, six presses bring the counter to 6. The seventh press shows the
                // ad if one is ready.
                if (browser.intervalCount != 6) {
                    browser.intervalCount++;
                }
            }

            // Paused last; the forward button resumes it.
            browser.currentTab.webView.onPause();
        }
    }
}
