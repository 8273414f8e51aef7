/*
 * Deletes one recent entry when its remove icon is tapped. The key is removed from the history
 * database, the item from panel.recentItems and the row from the adapter, and selection mode ends
 * once the list is empty.
 */
package app.browser.adapters;

import app.browser.ui.SearchPanel;
import app.browser.model.SettingFlag;

import android.view.View;

public class RecentItemRemoveListener implements View.OnClickListener {
    public final RecentAdapter adapter;
    public final RecentAdapter.RecentViewHolder owner;

    public RecentItemRemoveListener(RecentAdapter recentAdapter,
                                    RecentAdapter.RecentViewHolder recentViewHolder) {
        this.adapter = recentAdapter;
        this.owner = recentViewHolder;
    }

    @Override
    public void onClick(View v) {
        RecentAdapter recentAdapter = this.adapter;
        RecentAdapter.RecentAdapterCallback callback = recentAdapter.listener;
        // A second tap while the row is being removed finds no position; the entry is gone already.
        if (this.owner.getAdapterPosition() < 0) return;
        // The item comes from the adapter's items, while the key for the delete comes from
        // panel.recentItems at the same index, so both lists must line up.
        SettingFlag recent = recentAdapter.items.get(this.owner.getAdapterPosition());
        int adapterPosition = this.owner.getAdapterPosition();
        SearchPanel panel = (SearchPanel) callback;
        panel.historyDb.openDatabase(true);
        panel.historyDb.deleteRecent(panel.recentItems.get(adapterPosition).key);
        panel.historyDb.dbHelper.close();
        panel.recentItems.remove(recent);
        panel.recentAdapter.notifyItemRemoved(adapterPosition);
        // Only an empty list ends selection mode. Removing one of several entries leaves the
        // others still showing their remove icons.
        if (panel.recentAdapter.getItemCount() == 0) {
            panel.selectionMode = false;
        }
    }
}
