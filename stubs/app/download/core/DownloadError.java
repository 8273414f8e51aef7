// Stand-in for the download library's error enum (the library is served by no registry here).
package app.download.core;

public enum DownloadError {
    INVALID_URL, HTTP_ERROR, CONNECTION_ERROR, FILE_ERROR
}
