/*
 * Handles a tap on a history day control. It reads the list's first visible position on the main
 * thread and hands it, with a main-looper handler, to a SelectDayTask. That task runs on a fresh
 * single-thread executor, toggles the group and posts the refresh back.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renlario.fast.web.browser.HistoryActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectDayClick implements View.OnClickListener {
  /**
   * Read by SelectDayTask for the list, its adapter and the selection sets.
   */
  public final HistoryActivity activity;
  public SelectDayClick(HistoryActivity outerActivity) {
    this.activity = outerActivity;
  }

  @Override
  public void onClick(View view) {
    // The position is read on the main thread, before the background task starts, and handed over
    // in a one-element array.
    int[] visiblePosition = {((LinearLayoutManager) activity.historyList.getLayoutManager()).findFirstVisibleItemPosition()};

    final ExecutorService executorService = Executors.newSingleThreadExecutor();
    // The main-looper handler lets the background task post its UI work back.
    final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    executorService.execute(new SelectDayTask(SelectDayClick.this, visiblePosition, mainThreadHandler));
    // shutdown lets the queued task finish but accepts no more. Each click creates its own
    // executor.
    executorService.shutdown();
  }
}
