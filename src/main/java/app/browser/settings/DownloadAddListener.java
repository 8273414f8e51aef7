package app.browser.settings;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.download.core.DownloadItem;
import app.download.callback.ResultCallback;

import java.util.Objects;

/**
 * Appends the file URI of each non-null item. Null results are ignored, and nothing checks for
 * duplicates.
 */
public final class DownloadAddListener implements ResultCallback {
    public final DownloadActivity activity;

    public DownloadAddListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        DownloadItem item = (DownloadItem) obj;
        Objects.requireNonNull(activity);
        if (item != null) {
            activity.pendingUris.add(item.getFileUri());
        }
    }
}
