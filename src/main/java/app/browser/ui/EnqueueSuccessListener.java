/*
 * Shared stateless callback run when a download request is queued; it casts the result to
 * DownloadRequest and only logs "Enqueue Success".
 */
package app.browser.ui;

import app.download.callback.ResultCallback;
import app.download.core.DownloadRequest;
import logging.core.AppLog;
import logging.core.AppLog;

public final class EnqueueSuccessListener implements ResultCallback {

    public static final EnqueueSuccessListener instance = new EnqueueSuccessListener();

    @Override
    public final void onResult(Object result) {
        DownloadRequest request = (DownloadRequest) result;
        AppLog.log("Enqueue Success");
    }
}
