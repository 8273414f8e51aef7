/*
 * Toggles selection for every row of one history group, starting from the first visible row that
 * SelectDayClick measured. It finds where the group starts and takes the new state as the opposite
 * of that entry's current selection. It applies that state through mark to each row up to the next
 * header, then posts a HistoryRefreshRunnable on the handler so the list redraws.
 */
package app.browser.ui;

import android.os.Handler;
import logging.core.AppLog;

import app.browser.model.RecentSite;
import com.renlario.fast.web.browser.HistoryActivity;

import java.util.List;

/**
 * Toggles selection for a whole history group. Each group runs from an empty-address header row up
 * to the next empty address.
 */
public final class SelectDayTask implements Runnable {

  public final SelectDayClick task;
  /**
   * Only index 0 is read: the first visible position.
   */
  public final int[] positions;
  public final Handler handler;

  public SelectDayTask(SelectDayClick task, int[] positions, Handler handler) {
    this.task = task;
    this.positions = positions;
    this.handler = handler;
  }

  @Override
  public final void run() {
    SelectDayClick m = task;
    int[] pos = positions;
    List<RecentSite> items = m.activity.historyItems;
    // items is read from the activity here, while the walk below reads historyItems again; both
    // name the same list.
    int position;
    boolean check;

    // Clicking an empty-address row or position 0 skips the walk back, and the loop below starts at
    // that position, or after it for a header. Selection flips from that entry's current state.
    if (items.get(pos[0]).address.equals("") || pos[0] == 0) {
      // check is true when the start entry is not yet selected, so one click selects the group and
      // the next one clears it.
      check = false;
      AppLog.log("Direct");
      position = pos[0];
      if (!m.activity.adapter.selectedItems.get(position, false))
        check = true;
      // A header is marked with its group.
      if (items.get(position).address.equals("")) mark(m.activity, position++, check);
    } else {
      HistoryActivity activity = m.activity;
      position = pos[0];
      // walk back to the group's header entry
      do {
        // Position 0 stops the walk even when its address is non-empty.
        if (position <= 0) {
          position = 0;
          break;
        } 
        if (activity.historyItems.get(position).address.equals("")) {
          break;
        } 
        position--;
      } while (true);

      // The state comes from the entry where the walk stopped: the header, or entry 0 at the top
      // of the list.
      check = !m.activity.adapter.selectedItems.get(position, false);
      // A header found above 0 is marked too, and the loop starts after it. For example, click 5
      // with a header at 3 marks 3, then 4, 5 and onward.
      if (position != 0) {
        mark(activity, position, check);
        position += 1;
      } 

      AppLog.log("reducing");
    } 

    // The walk stops at the next empty-address entry or at the list's end, past which get() throws
    // IndexOutOfBoundsException.
    while (position < items.size() && !m.activity.historyItems.get(position).address.equals("")) {
      mark(m.activity, position, check);
      position += 1;
    } 

    // The refresh is posted only after every selection change is made.
    handler.post(new HistoryRefreshRunnable(m));
  }

  /** Marks one entry, or unmarks it by deleting its key and url, so the count drops. */
  private static void mark(HistoryActivity activity, int position, boolean check) {
    // selectedItems and selectedUrls change together, so the adapter's marks and the url set stay
    // in step.
    if (check) {
      activity.adapter.selectedItems.put(position, check);
      activity.selectedUrls.add(activity.historyItems.get(position).address);
    } else {
      activity.adapter.selectedItems.delete(position);
      activity.selectedUrls.remove(activity.historyItems.get(position).address);
    }
  }
}
