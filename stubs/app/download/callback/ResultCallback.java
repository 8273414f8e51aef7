// Stand-in for the download library's result callback (the library is served by no registry here).
package app.download.callback;

/**
 * Answer of a one-shot call: a download lookup gets the DownloadItem or null, an enqueue gets the
 * DownloadRequest or a DownloadError. Always called on the main thread.
 */
public interface ResultCallback {
    void onResult(Object result);
}
