package app.browser.settings;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.util.Objects;

import a.a.a.c;
import a.a.b.m_2;

/**
 * Adds the file path of each non-null result and skips null ones. pendingPaths must already
 * exist, as DownloadIdsLoader creates it before issuing requests.
 */
public final class DownloadAddCallback implements m_2 {
    public final DownloadActivity downloadActivity;

    @Override
    public final void a(Object info) {
        DownloadActivity downloadActivity = this.downloadActivity;
        c taskInfo = (c) info;
        Objects.requireNonNull(downloadActivity);
        if (taskInfo != null)
            downloadActivity.pendingPaths.add(taskInfo.L());
    }

    public DownloadAddCallback(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }
}
