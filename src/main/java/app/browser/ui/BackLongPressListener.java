/*
 * Long-press handler for the back button that asks MainBrowser to show its history popup in back
 * mode.
 */
package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Opens the history popup at bottomBar with true. Returning true consumes the long press so no
 * click follows.
 */
public class BackLongPressListener implements View.OnLongClickListener {

    /**
     * Supplies both the popup host and the bottomBar anchor.
     */
    public final MainBrowser browser;
    public BackLongPressListener(MainBrowser browser) {
        this.browser = browser;
    }
    @Override
    public boolean onLongClick(View view) {
        MainBrowser.showHistoryPopup(browser, browser.bottomBar, true);
        return true;
    }
}
