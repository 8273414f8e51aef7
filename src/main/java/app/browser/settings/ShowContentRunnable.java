package app.browser.settings;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import compat.dialog.core.ViewDialog;

import java.util.Objects;

/**
 * Shows the download_content layout in a ViewDialog. DownloadViewBinder fills it for this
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
        new ViewDialog(downloadActivity)
                .show(
                        R.layout.download_content,
                        null,
                        new DownloadViewBinder(downloadActivity));
    }

}
