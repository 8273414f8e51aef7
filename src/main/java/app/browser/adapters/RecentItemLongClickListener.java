/*
 * Puts the search panel into selection mode on a long press. It sets selectionMode, marks every
 * item to show its remove icon and redraws all rows, and it always returns true to consume the
 * press.
 */
package app.browser.adapters;

import app.browser.ui.SearchPanel;
import app.browser.model.SettingFlag;

import android.view.View;

public class RecentItemLongClickListener implements View.OnLongClickListener {
    public final RecentAdapter adapter;
    public final RecentAdapter.RecentViewHolder owner;

    public RecentItemLongClickListener(RecentAdapter recentAdapter,
                                       RecentAdapter.RecentViewHolder recentViewHolder) {
        this.adapter = recentAdapter;
        this.owner = recentViewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        RecentAdapter recentAdapter = this.adapter;
        RecentAdapter.RecentAdapterCallback callback = recentAdapter.listener;
        // A chip being removed has no position; a long press on it does nothing.
        if (this.owner.getAdapterPosition() < 0) return true;
        SettingFlag recent = recentAdapter.items.get(this.owner.getAdapterPosition());
        int adapterPosition = this.owner.getAdapterPosition();
        ((SearchPanel) callback).selectionMode = true;
        // All items are flagged, not only the pressed one, so after notifyDataSetChanged every row
        // shows its remove icon.
        for (int i = 0; i < recentAdapter.items.size(); i++) {
            recentAdapter.items.get(i).showRemove = true;
        }
        recentAdapter.notifyDataSetChanged();
        return true;
    }
}
