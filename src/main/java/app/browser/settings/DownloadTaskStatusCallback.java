/*
 * Result callback that toggles one download row held in a TabViewHolder. It resumes a paused task,
 * pauses a running or queued one and retries a failed one, and then logs the row's file name and
 * id.
 */
package app.browser.settings;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;
import app.download.core.DownloadManager;
import app.download.core.DownloadStatus;
import app.browser.model.TabViewHolder;
import logging.core.AppLog;

/**
 * Acts on taskItem.downloadId through fetchManager according to the task's reported status. Null info,
 * or any other status, only logs.
 */
public final class DownloadTaskStatusCallback implements ResultCallback {
    public final DownloadManager fetchManager;
    public final TabViewHolder taskItem;

    @Override
    public final void onResult(Object result) {
        // A null result passes the cast and leaves status null, while a result of any other type
        // throws ClassCastException.
        DownloadItem taskInfo = (DownloadItem) result;
        DownloadStatus status = null;
        if (taskInfo != null) {
            status = taskInfo.getStatus();
        }
        if (status != null) {
            AppLog.log(" info not null");
            // Each branch acts on the row's downloadId, not on an id taken from the result.
            if (status.equals(DownloadStatus.PAUSED)) {
                fetchManager.resumeDownload(taskItem.downloadId);
                AppLog.log("PAUSED");
            } else if (status.equals(DownloadStatus.DOWNLOADING)) {
                AppLog.log("DOWNLOADING");
                // DOWNLOADING and QUEUED both lead to the same pauseDownload call on the task id.
                fetchManager.pauseDownload(taskItem.downloadId);
            } else if (status.equals(DownloadStatus.FAILED)) {
                AppLog.log("FAILED");
                fetchManager.retryDownload(taskItem.downloadId);
            } else if (status.equals(DownloadStatus.QUEUED)) {
                fetchManager.pauseDownload(taskItem.downloadId);
                AppLog.log("QUEUE");
            }

        }
        // This log runs for every result, including null ones, so taskItem must never be null.
        AppLog.log(taskItem.fileName + " and task id is " + taskItem.downloadId);

    }

    public DownloadTaskStatusCallback(DownloadManager fetchManager, TabViewHolder taskItem) {
        this.fetchManager = fetchManager;
        this.taskItem = taskItem;
    }
}
