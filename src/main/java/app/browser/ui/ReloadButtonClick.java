/*
 * Makes the toolbar refresh button act as stop while a page loads and as reload once it has
 * finished. The button's icon swaps to match.
 */
package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

public final class ReloadButtonClick implements View.OnClickListener
{
    public final MainBrowser browser;

    public ReloadButtonClick(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v)
    {
        // Does nothing while the home list is visible.
        if (browser.homeList.getVisibility() == View.GONE) {
            // While the page is still loading, the click stops it and the icon goes back to
            // refresh.
            if (!browser.currentTab.webView.isLoaded())
            {
                browser.refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                browser.currentTab.webView.stopLoading();
                // If no title has arrived yet, stopping leaves an empty page, so back navigation
                // runs.
                if (browser.currentTab.getWebTitle().equals(""))
                    browser.handleBackPress();
            } else {
                // The icon changes to clear because a reload puts the button back into stop mode.
                browser.currentTab.reloadPage();
                browser.refreshButton.setImageResource(R.drawable.ic_clear_white_24dp);
            }
        }
    }
}
