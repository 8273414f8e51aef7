/*
 * Flips the history action mode's allSelected flag and swaps the menu icon. It then starts a
 * HistorySelectionTask over the activity's items, adapter, selected urls, database and action
 * mode, with a mode argument picked by the old flag.
 */
package app.browser.ui;

import android.view.MenuItem;

import app.browser.navigation.task.HistorySelectionTask;

import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.R;

/**
 * Toggles select-all in the history action mode. The icon shows the new selection.
 */
public final class HistoryCheckClick implements MenuItem.OnMenuItemClickListener {
  public final HistoryActivity.HistoryActionModeCallback callback;

  public HistoryCheckClick(HistoryActivity.HistoryActionModeCallback callback) {
    this.callback = callback;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    // When the flag was true, the task gets 1 and the flag is cleared after the task starts.
    // Otherwise the flag is set first and the task gets 0.
    if (this.callback.allSelected) {
      this.callback.allMenuItem.setIcon(R.drawable.ic_unchecked);
      new HistorySelectionTask(
        this.callback.activity.historyItems,
        this.callback.activity.adapter,
        this.callback.activity.selectedUrls,
        1,
        this.callback.activity.historyDatabase,
        this.callback.activity.actionMode
      ).execute();
      this.callback.allSelected = false;
    } else {
      this.callback.allSelected = true;
      this.callback.allMenuItem.setIcon(R.drawable.ic_check_circle);
      new HistorySelectionTask(
        this.callback.activity.historyItems,
        this.callback.activity.adapter,
        this.callback.activity.selectedUrls,
        0,
        this.callback.activity.historyDatabase,
        this.callback.activity.actionMode
      ).execute();
    }
    // Returning false marks the click as not consumed by this listener.
    return false;
  }
}
