/*
 * Handles a tap on a date header's check icon. It runs a SelectRangeTask for the header's position
 * on a new single-thread executor and passes it a Handler bound to the main looper.
 */
package app.browser.adapters;

import app.browser.ui.HistoryActivityCallback;
import app.browser.ui.SelectRangeTask;
import app.browser.model.RecentSite;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryCheckClickListener implements View.OnClickListener {
    public final HistoryAdapter owner;
    public final HistoryAdapter.HistoryTimeViewHolder holder;
    public final int position;

    public HistoryCheckClickListener(HistoryAdapter historyAdapter, 
                                   HistoryAdapter.HistoryTimeViewHolder timeViewHolder, 
                                   int i) {
        this.owner = historyAdapter;
        this.holder = timeViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        HistoryAdapter adapter = this.owner;
        HistoryAdapter.HistoryAdapterCallback callback = adapter.listener;
        RecentSite recentSite = adapter.items.get(this.position);
        int i = this.position;
        // The adapter's listener must be a HistoryActivityCallback, or this cast throws.
        HistoryActivityCallback binder = (HistoryActivityCallback) callback;
        ExecutorService workerThread = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        workerThread.execute(new SelectRangeTask(binder, i, handler));
        // shutdown lets the submitted task finish and then ends the thread. Each tap makes its own
        // executor, so tasks from separate taps do not queue behind one another.
        workerThread.shutdown();
    }
}
