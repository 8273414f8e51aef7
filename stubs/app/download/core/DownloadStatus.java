// Stand-in for the download library's status enum (the library is served by no registry here).
package app.download.core;

/** The order is fixed: the app labels statuses by ordinal. */
public enum DownloadStatus {
    NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED
}
