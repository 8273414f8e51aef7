package app.browser.ui;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;
import app.download.core.DownloadManager;
import app.download.core.DownloadStatus;
import logging.core.AppLog;
import logging.core.AppLog;

/**
 * Receives a download's current record and acts on the download at the stored position according
 * to its status. A paused download resumes, a downloading or queued one pauses, and a failed one
 * is retried. A null result or any other status does nothing.
 */
public final class DownloadStatusCallback implements ResultCallback {
    public final DownloadManager manager;
    public final int position;

    public DownloadStatusCallback(DownloadManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public final void onResult(Object result) {
        // The cast expects a DownloadItem or null; any other type throws ClassCastException.
        DownloadItem info = (DownloadItem) result;

        if (info != null) {
            DownloadStatus status = info.getStatus();
            AppLog.log(" info not null");


            if ((status).equals(DownloadStatus.PAUSED)) {
                manager.resumeDownload(position);
            } else if ((status).equals(DownloadStatus.DOWNLOADING)) {
                manager.pauseDownload(position);
            } else if ((status).equals(DownloadStatus.FAILED)) {
                manager.retryDownload(position);
            } else if ((status).equals(DownloadStatus.QUEUED)) {
                manager.pauseDownload(position);
            }
        }

    }
}
