/*
 * Popup row that opens the long-pressed home item in a new normal tab and then hides the shared
 * popup.
 */
package app.browser.adapters;

import app.browser.model.Bookmark;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

import app.common.AppUtils;

/**
 * Sets the "Private_br" preference to false, then opens the popup's bookmark in a new tab and
 * closes the popup.
 */
public final class NewTabClickListener implements View.OnClickListener {
    public final HomeAdapter owner;

    @Override
    public final void onClick(View v) {
        HomeAdapter adapter = this.owner;
        // Stored before addNewTab runs, so the preference already reads false when the new tab is
        // opened.
        AppUtils.putBoolean(adapter.prefs, "Private_br", false);
        HomeAdapter.HomeItemListener listener = adapter.itemListener;
        // popupPosition comes from the long press that showed this popup; the item is read from
        // items at tap time.
        Bookmark bookmark = adapter.items.get(adapter.popupPosition);
        ((MainBrowser.HomeListener) listener).browser.addNewTab(bookmark.url);
        // The popup is shared by all cards, so dismissing it here hides it for every card.
        adapter.popup.dismiss();
    }

    public NewTabClickListener(HomeAdapter adapter) {
        this.owner = adapter;
    }
}
