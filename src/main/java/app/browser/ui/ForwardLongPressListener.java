/*
 * Long-press handler for the forward button that shows MainBrowser's history popup in forward
 * mode.
 */
package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Opens the history popup at bottomBar with false. Returning true consumes the long press.
 */
public class ForwardLongPressListener implements View.OnLongClickListener {
    /**
     * Popup host, and the source of the bottomBar anchor.
     */
    public final MainBrowser browser;

    public ForwardLongPressListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onLongClick(View view) {
        MainBrowser.showHistoryPopup(browser, browser.bottomBar, false);
        return true;
    }
}
