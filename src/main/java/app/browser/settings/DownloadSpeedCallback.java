/*
 * Refreshes a running download's notification with a status text the constructor takes. That text
 * appears where the other callbacks write fixed words such as "Paused". The button shows the pause
 * icon, the size text pairs downloaded and total sizes, and the time-left text is cleared on each
 * update.
 */
package app.browser.settings;

import android.view.View;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;
import androidx.core.app.NotificationCompat;


import app.browser.handlers.BrowserUtils;

import com.renlario.fast.web.browser.R;

public final class DownloadSpeedCallback implements ResultCallback {
    public final DownloadNotification notification;
    public final String status;

    @Override
    public final void onResult(Object o) {
        String status = this.status;
        DownloadItem download = (DownloadItem)o;
        if (download != null) {
            notification.setTextViewText(R.id.totalSiseN, BrowserUtils.formatFileSize(download.getBytesDownloaded()) + " / " + BrowserUtils.formatFileSize(download.getTotalBytes()));
            notification.setTextViewText(R.id.networkSpeed, status);
            notification.setTextViewText(R.id.timeLeft, "");
            notification.setImageViewResource(R.id.playN, R.drawable.download_pause_button);

            // getProgress() is read before the branch but drawn only once some bytes are in,
            // against 100, so 62 fills 62 percent.
            int progress = download.getProgress();
            // A value of zero or less from getBytesDownloaded() shows an indeterminate bar, as in
            // the started state.
            if (download.getBytesDownloaded() <= 0) {
                notification.setProgressBar(R.id.progressBarN, 100, 0, true);
            } else {
                notification.setProgressBar(R.id.progressBarN, 100, progress, false);
            }

            notification.setViewVisibility(R.id.progressBarN, View.VISIBLE);
            NotificationCompat.Builder builder = notification.builder;
            // The notification stays non-ongoing here, so it can be dismissed while downloading.
            builder.setOngoing(false);
            notification.notificationManager.notify(notification.notificationId, notification.builder.build());
        }
    }

    public DownloadSpeedCallback(DownloadNotification notification, String status) {
        this.notification = notification;
        this.status = status;
    }
}
