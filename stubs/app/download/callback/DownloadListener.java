// Stand-in for the download library's listener (the library is served by no registry here).
package app.download.callback;

import app.download.core.DownloadError;
import app.download.core.DownloadItem;

/**
 * Events of every download of a DownloadManager, delivered on the main thread with a snapshot of
 * the download taken when the event happened.
 */
public interface DownloadListener {
    void onAdded(DownloadItem download);

    void onQueued(DownloadItem download, boolean waitingNetwork);

    void onWaitingNetwork(DownloadItem download);

    void onStarted(DownloadItem download);

    /** etaMillis and bytesPerSecond are -1 while unknown. */
    void onProgress(DownloadItem download, long etaMillis, long bytesPerSecond);

    void onPaused(DownloadItem download);

    void onResumed(DownloadItem download);

    void onCompleted(DownloadItem download);

    void onCancelled(DownloadItem download);

    void onRemoved(DownloadItem download);

    void onDeleted(DownloadItem download);

    void onError(DownloadItem download, DownloadError error, Throwable throwable);
}
