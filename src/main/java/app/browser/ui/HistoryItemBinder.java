package app.browser.ui;

import app.browser.adapters.HistoryAdapter;

import com.renlario.fast.web.browser.HistoryActivity;

/**
 * Adapter callback that only holds the history activity and adds no behaviour.
 */
public class HistoryItemBinder implements HistoryAdapter.HistoryAdapterCallback {

    public final HistoryActivity activity;

    public HistoryItemBinder(HistoryActivity activity) {
        this.activity = activity;
    }
}
