/*
 * Switches the browser from a page to the home screen when the home button is pressed, then counts
 * presses towards an interstitial ad. It writes MainBrowser's public view and state fields
 * directly. ForwardButtonClickListener reverses this switch, and the forward button is enabled
 * here so the hidden page can be brought back.
 */
package app.browser.ui;

import android.graphics.PorterDuff;
import android.view.View;
import app.browser.util.ViewUtils;

import app.browser.menu.BrowserWebView;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

public final class HomeButtonClick implements View.OnClickListener
{
    public final MainBrowser browser;

    public HomeButtonClick(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v)
    {
        // Leaves the page for the home list, resets the URL bar and pauses the current web view.
        browser.webLayout.setVisibility(View.GONE);
        browser.currentTab.webView.setVisibility(View.GONE);
        browser.homeList.setVisibility(View.VISIBLE);
        browser.homeSpace.setVisibility(View.VISIBLE);
        browser.homeTitle.setVisibility(View.VISIBLE);
        browser.showHomeControls();

        // The static currentPageUrl is cleared so no page URL remains while home is shown.
        MainBrowser.currentPageUrl = "";
        browser.urlText.setText(R.string.search_or_type_url);
        browser.refreshButton.setVisibility(View.GONE);
        browser.qrScanButton.setVisibility(View.VISIBLE);
        browser.bookmarkStar.setVisibility(View.GONE);
        browser.searchEngineIcon.setVisibility(View.VISIBLE);
        browser.updateNavButtons();
        browser.currentTab.webView.stopLoading();
        // The toolbar is shown again only when it is hidden.
        if (browser.toolbar.getVisibility() == View.GONE)
            ViewUtils.expand(browser.toolbar);
        // Back is disabled after updateNavButtons, so it overrides whatever that call set, and the
        // SRC_IN tint gives it the disabled look.
        browser.backButton.setEnabled(false);
        browser.backButton.setColorFilter(browser.getResources().getColor(R.color.disabled), PorterDuff.Mode.SRC_IN);
        // Forward is always enabled here, while the back button path enables it only when
        // hasHiddenPage is true.
        browser.forwardButton.setEnabled(true);
        browser.forwardButton.clearColorFilter();
        BrowserWebView webView = browser.currentTab.webView;
        // The paused flag makes sure onPause runs once.
        if (!webView.paused)
            webView.onPause();

        // The interstitial shows only when it is ready and the counter has reached 6, after which
        // the counter resets to 0. Otherwise the counter rises and stops at 6, so the ad shows on
        // a later close once ready.
        if (browser.isInterstitialReady() && browser.intervalCount == 6)
        {
            browser.showInterstitialAd();
            browser.pendingAction = "";
            browser.exitAdShown = true;
            browser.intervalCount = 0;
        } else {
            browser.isInterstitialReady();
            // From 0, six closes bring the counter to 6, and the seventh close shows the ad if one
            // is ready. The < 6 check also keeps a counter above 6 from growing.
            if (browser.intervalCount < 6) {
                browser.intervalCount++;
            }
        }
    }
}
