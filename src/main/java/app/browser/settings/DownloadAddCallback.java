package app.browser.settings;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.util.Objects;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;

/**
 * Adds the file path of each non-null result and skips null ones. pendingPaths must already
 * exist, as DownloadIdsLoader creates it before issuing requests.
 */
public final class DownloadAddCallback implements ResultCallback {
    public final DownloadActivity downloadActivity;

    @Override
    public final void onResult(Object info) {
        DownloadItem taskInfo = (DownloadItem) info;
        Objects.requireNonNull(downloadActivity);
        if (taskInfo != null)
            downloadActivity.pendingPaths.add(taskInfo.getFile());
    }

    public DownloadAddCallback(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }
}
