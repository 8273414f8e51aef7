/*
 * Builds a new EnginePopup on every click, passing the browser twice, and shows its list anchored
 * at the search engine icon.
 */
package app.browser.ui;

import android.view.View;
import android.widget.ImageView;

import app.browser.menu.EnginePopup;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.Objects;

/**
 * Opens the search engine popup.
 */
public final class EnginePopupClickListener implements View.OnClickListener {
    public final MainBrowser browser;

    public EnginePopupClickListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        // requireNonNull throws a NullPointerException right away if the listener was built with a
        // null browser.
        final MainBrowser browser = this.browser; Objects.requireNonNull(browser);
        EnginePopup popup = new EnginePopup(browser, browser);

        final ImageView iv = browser.searchEngineIcon;
        // Anchored to searchEngineIcon so the list opens at that icon.
        popup.popupWindow.setAnchorView(iv); popup.popupWindow.show();
    }
}
