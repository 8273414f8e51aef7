/*
 * Main-thread end of the background rename: it hides the progress bar and shows the task's
 * message. On success it also refreshes the recycler adapter, so the entry RenameFileTask replaced
 * is redrawn, and shuts down the executor.
 */
package app.browser.settings;

import android.view.View;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;

public class RenameResultRunnable implements Runnable {
    public final String message;
    public final RenameClickListener listener;
    public final boolean failed;
    public final ExecutorService executor;

    public RenameResultRunnable(
            RenameClickListener listener, boolean failed, String message, ExecutorService executorService) {
        this.listener = listener;
        this.failed = failed;
        this.message = message;
        this.executor = executorService;
    }

    @Override
    public void run() {
        this.listener.activity.progressBar.setVisibility(View.GONE);
        if (this.failed) {
            Toast.makeText(
                    this.listener.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The adapter refresh happens here on the main thread, after the worker has changed
        // downloadItems.
        this.listener.activity.recyclerAdapter.notifyDataSetChanged();
        Toast.makeText(
                this.listener.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT)
                .show();
        this.executor.shutdown();
    }
}
