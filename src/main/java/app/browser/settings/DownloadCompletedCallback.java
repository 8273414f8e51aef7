/*
 * Puts a download notification into its finished state. The size text shows only the downloaded
 * amount, the status reads "Completed" and the time left is blanked. The bar is set full and then
 * hidden, and both the button and the small icon become a check mark.
 */
package app.browser.settings;

import android.view.View;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;
import androidx.core.app.NotificationCompat;


import app.browser.handlers.BrowserUtils;

import com.renlario.fast.web.browser.R;

public final class DownloadCompletedCallback implements ResultCallback {
    public final DownloadNotification notification;

    @Override
    public final void onResult(Object o) {
        DownloadItem download = (DownloadItem) o;
        if (download != null) {
            notification.setTextViewText(R.id.totalSiseN, BrowserUtils.formatFileSize(download.getBytesDownloaded()));
            notification.setTextViewText(R.id.networkSpeed, "Completed");
            notification.setTextViewText(R.id.timeLeft, "");
            notification.setProgressBar(R.id.progressBarN, 100, 100, false);
            notification.setViewVisibility(R.id.progressBarN, View.GONE);
            notification.setImageViewResource(R.id.playN, R.drawable.ic_check_black_24dp);
            NotificationCompat.Builder builder = notification.builder;
            builder.setOngoing(false);
            // onlyAlertOnce is turned back off on the shared builder, so this update may sound or
            // vibrate even though the notification is already showing.
            builder.setOnlyAlertOnce(false);

            builder.setSmallIcon(R.drawable.ic_check_black_24dp);
            // Posting under the same notificationId updates the existing notification instead of
            // adding a second one.
            notification.notificationManager.notify(notification.notificationId,
                    builder.build());

        }
    }

    public DownloadCompletedCallback(DownloadNotification notification) {
        this.notification = notification;
    }
}
