/*
 * Starts inflating the download screen's content for the given activity.
 */
package app.browser.settings;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.util.Objects;

/**
 * Inflates the download_content layout asynchronously. DownloadViewBinder fills it for this
 * activity.
 */
public final class ShowContentRunnable implements Runnable {
    public final DownloadActivity activity;

    public ShowContentRunnable(DownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        DownloadActivity downloadActivity = this.activity;
        Objects.requireNonNull(downloadActivity);
        // AsyncLayoutInflater inflates off the main thread and calls DownloadViewBinder back on
        // the main thread. With a null parent, the root gets no layout params from a container.
        new AsyncLayoutInflater(downloadActivity)
                .inflate(
                        R.layout.download_content,
                        null,
                        new DownloadViewBinder(downloadActivity));
    }

}
