/*
 * Handles a tap on a recent entry. In the SearchPanel's selection mode the tap deletes the entry
 * from the history database and from the list. Otherwise it opens the entry in MainBrowser and
 * hides the keyboard. listener must be a SearchPanel.
 */
package app.browser.adapters;

import app.browser.menu.UrlBuilder;
import app.browser.ui.SearchPanel;
import app.browser.model.SettingFlag;

import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public class RecentItemClickListener implements View.OnClickListener {
    public final RecentAdapter adapter;
    public final RecentAdapter.RecentViewHolder owner;

    public RecentItemClickListener(RecentAdapter recentAdapter,
                                   RecentAdapter.RecentViewHolder recentViewHolder) {
        this.adapter = recentAdapter;
        this.owner = recentViewHolder;
    }

    @Override
    public void onClick(View v) {
        RecentAdapter recentAdapter = this.adapter;
        RecentAdapter.RecentAdapterCallback callback = recentAdapter.listener;
        // A chip being removed has no position; a tap on it does nothing.
        if (this.owner.getAdapterPosition() < 0) return;
        // The item comes from the adapter's items, but the key for the delete comes from
        // panel.recentItems at the same index, so the two lists must stay aligned for the right
        // entry to go.
        SettingFlag recent = recentAdapter.items.get(this.owner.getAdapterPosition());
        int adapterPosition = this.owner.getAdapterPosition();
        SearchPanel panel = (SearchPanel) callback;
        if (panel.selectionMode) {
            // The database is opened just for this delete, and its helper is closed straight
            // afterwards.
            panel.historyDb.openDatabase(true);
            panel.historyDb.deleteRecent(panel.recentItems.get(adapterPosition).key);
            panel.historyDb.dbHelper.close();
            panel.recentItems.remove(recent);
            // The list is changed first, so the notification removes exactly the tapped row and
            // shifts the later ones up.
            panel.recentAdapter.notifyItemRemoved(adapterPosition);
            return;
        }
        // Outside selection mode the address UrlBuilder makes of the key is sent to MainBrowser as text, with action "hist".
        Intent intent = new Intent(panel.getContext(), MainBrowser.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("android.intent.extra.TEXT", UrlBuilder.build(panel.getContext(), panel.recentItems.get(adapterPosition).key));
        intent.setAction("hist");
        panel.startActivity(intent);
        // The keyboard is hidden after the browser activity starts.
        panel.hideKeyboard(panel.requireActivity());
    }
}
