/*
 * Shared stateless callback for download failures; it casts the result to DownloadError and only
 * logs "Error", without the error's details.
 */
package app.browser.ui;

import app.download.callback.ResultCallback;
import app.download.core.DownloadError;
import logging.core.AppLog;
import logging.core.AppLog;

public final class ErrorLogListener implements ResultCallback {
    public static final ErrorLogListener instance = new ErrorLogListener();

    @Override
    public final void onResult(Object result) {
        DownloadError error = (DownloadError) result;
        AppLog.log("Error");
    }
}
