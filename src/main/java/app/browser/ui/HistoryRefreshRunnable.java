/*
 * Works on a SelectDayClick's activity. It notifies the adapter and starts the action mode with
 * actionModeCallback only if actionMode is null. It then updates the selection count through
 * HistoryActivity and sets actionModeActive.
 */
package app.browser.ui;

import com.renlario.fast.web.browser.HistoryActivity;

public class HistoryRefreshRunnable implements Runnable {
  public final SelectDayClick host;

  public HistoryRefreshRunnable(SelectDayClick click) {
    this.host = click;
  }

  @Override
  public void run() {
    this.host.activity.adapter.notifyDataSetChanged();
    if (this.host.activity.actionMode == null) {
      this.host.activity.actionMode = this.host.activity.startSupportActionMode(this.host.activity.actionModeCallback);
    }
    HistoryActivity.updateSelectionCount(host.activity);
    this.host.activity.actionModeActive = true;
  }
}
