package app.browser.ui;

import android.view.MenuItem;

import app.browser.navigation.task.HistorySelectionTask;

import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.R;

/**
 * Toggles select-all in the history action mode. The icon shows the new state.
 */
public final class HistoryCheckClick implements MenuItem.OnMenuItemClickListener {
  public final HistoryActivity.HistoryActionModeCallback state;

  public HistoryCheckClick(HistoryActivity.HistoryActionModeCallback historyActionModeCallback) {
    this.state = historyActionModeCallback;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    // Already all selected: the task gets mode 1 and the flag clears afterwards. Otherwise the
    // flag is set first and the task gets mode 0.
    if (this.state.allSelected) {
      this.state.allMenuItem.setIcon(R.drawable.ic_unchecked);
      new HistorySelectionTask(
        this.state.activity.historyItems,
        this.state.activity.adapter,
        this.state.activity.selectedUrls,
        1,
        this.state.activity.historyDatabase,
        this.state.activity.actionMode
      ).execute();
      this.state.allSelected = false;
    } else {
      this.state.allSelected = true;
      this.state.allMenuItem.setIcon(R.drawable.ic_check_circle);
      new HistorySelectionTask(
        this.state.activity.historyItems,
        this.state.activity.adapter,
        this.state.activity.selectedUrls,
        0,
        this.state.activity.historyDatabase,
        this.state.activity.actionMode
      ).execute();
    }
    // Returns false, so the click is not consumed here.
    return false;
  }
}
