/*
 * Starts selection on a long press of a history entry. When nothing is selected yet, it turns on
 * action mode in the activity, toggles the pressed row, repaints it, and records the row's address
 * and item. It always returns true, so the press is consumed even when a selection already exists
 * and nothing changes.
 */
package app.browser.adapters;

import app.browser.ui.HistoryActivityCallback;

import android.view.View;

import com.renlario.fast.web.browser.HistoryActivity;

public class HistoryItemLongClickListener implements View.OnLongClickListener {
    public final HistoryAdapter owner;
    public final HistoryAdapter.HistoryBaseViewHolder holder;
    public final int position;

    public HistoryItemLongClickListener(HistoryAdapter historyAdapter, 
                                      HistoryAdapter.HistoryBaseViewHolder historyBaseViewHolder, 
                                      int i) {
        this.owner = historyAdapter;
        this.holder = historyBaseViewHolder;
        this.position = i;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.owner.getSelectedCount() == 0) {
            HistoryAdapter adapter = this.owner;
            HistoryAdapter.HistoryAdapterCallback callback = adapter.listener;
            // Only entry rows get this listener in onBindViewHolder, so the holder is always an
            // item holder.
            HistoryAdapter.HistoryItemViewHolder historyItemViewHolder = 
                (HistoryAdapter.HistoryItemViewHolder) this.holder;
            adapter.items.get(this.position);
            int i = this.position;
            HistoryActivityCallback binder = (HistoryActivityCallback) callback;
            // Starts action mode, selects this row, records its address and keeps the item as
            // currentItem.
            binder.activity.actionModeActive = true;
            // The activity is toggled before the row is repainted, so updateSelectionView shows
            // the new state.
            HistoryActivity.toggleSelection(binder.activity, i);
            binder.activity.adapter.updateSelectionView(historyItemViewHolder, i);
            binder.activity.selectedUrls.add(binder.activity.historyItems.get(i).address);
            binder.activity.currentItem = binder.activity.historyItems.get(i);
        }
        return true;
    }
}
