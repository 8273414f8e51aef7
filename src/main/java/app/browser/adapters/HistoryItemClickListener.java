package app.browser.adapters;

import app.browser.ui.HistoryActivityCallback;
import app.browser.model.RecentSite;

import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;

/**
 * Handles a tap on a history entry. position is fixed at bind time, so rows must be rebound after
 * the list changes.
 */
public class HistoryItemClickListener implements View.OnClickListener {
    public final HistoryAdapter owner;
    public final HistoryAdapter.HistoryBaseViewHolder holder;
    public final int position;

    public HistoryItemClickListener(HistoryAdapter historyAdapter, 
                                   HistoryAdapter.HistoryBaseViewHolder historyBaseViewHolder, 
                                   int i) {
        this.owner = historyAdapter;
        this.holder = historyBaseViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the tap does nothing. Otherwise the callback must be a
        // HistoryActivityCallback.
        if (this.owner.listener != null) {
            HistoryAdapter adapter = this.owner;
            HistoryAdapter.HistoryAdapterCallback callback = adapter.listener;
            HistoryAdapter.HistoryItemViewHolder historyItemViewHolder = 
                (HistoryAdapter.HistoryItemViewHolder) this.holder;
            RecentSite recentSite = adapter.items.get(this.position);
            int i = this.position;
            HistoryActivityCallback binder = (HistoryActivityCallback) callback;
            // While anything is selected, taps toggle selection. selectedUrls holds addresses and is
            // kept in step with the row: a deselected row's address is removed, a selected one's added.
            if (binder.activity.adapter.getSelectedCount() > 0) {
                HistoryActivity.toggleSelection(binder.activity, i);
                binder.activity.adapter.updateSelectionView(historyItemViewHolder, i);
                if (!binder.activity.adapter.selectedItems.get(i, false)) {
                    binder.activity.selectedUrls.remove(binder.activity.historyItems.get(i).address);
                } else {
                    binder.activity.selectedUrls.add(binder.activity.historyItems.get(i).address);
                }
            } else {
                // With nothing selected, the address is sent to MainBrowser with action "hist" and
                // the history screen is finished.
                Intent intent = new Intent(binder.activity, MainBrowser.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("hist");
                intent.putExtra("android.intent.extra.TEXT", 
                    binder.activity.historyItems.get(i).address);
                binder.activity.startActivity(intent);
                binder.activity.finish();
            }
        }
    }
}
