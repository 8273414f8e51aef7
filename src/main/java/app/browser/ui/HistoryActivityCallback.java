/*
 * Wraps the HistoryActivity so it can be passed to HistoryAdapter as its callback. It declares
 * nothing beyond the stored reference.
 */
package app.browser.ui;

import app.browser.adapters.HistoryAdapter;

import com.renlario.fast.web.browser.HistoryActivity;

/**
 * Adapter callback that only holds the history activity and adds no behaviour.
 */
public class HistoryActivityCallback implements HistoryAdapter.HistoryAdapterCallback {

    public final HistoryActivity activity;

    public HistoryActivityCallback(HistoryActivity activity) {
        this.activity = activity;
    }
}
