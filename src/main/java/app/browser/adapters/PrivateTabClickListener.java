/*
 * Popup row that opens the long-pressed home item in a new private tab and then hides the shared
 * popup.
 */
package app.browser.adapters;

import android.view.View;

import app.browser.model.Bookmark;
import app.common.AppUtils;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Popup row for a long-pressed home item. It stores Private_br as true, then opens the item's URL
 * in a new tab.
 */
public final class PrivateTabClickListener implements View.OnClickListener {
    public final HomeAdapter adapter;

    @Override
    public final void onClick(View view) {
        HomeAdapter adapter = this.adapter;
        // Written first so the stored flag already reads true when addNewTab opens the tab;
        // BrowserWebView skips history and saved tab state while it is true.
        AppUtils.putBoolean(adapter.prefs, "Private_br", true);
        HomeAdapter.HomeItemListener listener = adapter.itemListener;
        // popupPosition was set by the long click that showed this popup.
        Bookmark item = adapter.items.get(adapter.popupPosition);
        ((MainBrowser.HomeListener) listener).browser.addNewTab(item.url);
        adapter.popup.dismiss();
    }

    public PrivateTabClickListener(HomeAdapter homeAdapter) {
        this.adapter = homeAdapter;
    }
}
