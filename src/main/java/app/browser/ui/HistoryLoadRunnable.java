/*
 * Refreshes the history adapter, starts the support action mode only when none exists, updates the
 * selection count and marks the mode active.
 */
package app.browser.ui;

import com.renlario.fast.web.browser.HistoryActivity;

/**
 * Same steps as HistoryRefreshRunnable, but reached through a HistoryActivityCallback.
 */
public class HistoryLoadRunnable implements Runnable {
  public final HistoryActivityCallback host;

  public HistoryLoadRunnable(HistoryActivityCallback callback) {
    this.host = callback;
  }

  @Override
  public void run() {
    host.activity.adapter.notifyDataSetChanged();
    if (host.activity.actionMode == null) {
      host.activity.actionMode = host.activity.startSupportActionMode(host.activity.actionModeCallback);
    }
    HistoryActivity.updateSelectionCount(host.activity);
    // Set after the count update, so actionModeActive is true once these steps have all run.
    host.activity.actionModeActive = true;
  }
}
