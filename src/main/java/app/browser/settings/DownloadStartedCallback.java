/*
 * Sets a download notification to its first state: the file name, the paired downloaded and total
 * sizes, "Waiting..." as the status, and the pause button. It is the only callback that sets high
 * priority and the only one that makes the notification ongoing. These settings, the small
 * download icon and onlyAlertOnce stay on the shared builder until another callback changes them.
 */
package app.browser.settings;

import android.net.Uri;
import android.view.View;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;
import androidx.core.app.NotificationCompat;


import app.browser.handlers.BrowserUtils;

import com.renlario.fast.web.browser.R;

public final class DownloadStartedCallback implements ResultCallback {
    public final DownloadNotification notification;

    @Override
    public final void onResult(Object o) {
        // Null results do nothing; any other result that is not a DownloadItem makes the cast
        // throw.
        DownloadItem entity = (DownloadItem)o;
        if (entity != null) {
            String downloaded = BrowserUtils.formatFileSize(entity.getBytesDownloaded());
            String total = BrowserUtils.formatFileSize(entity.getTotalBytes());
            String size = downloaded + " / " + total;
            int progress = entity.getProgress();
            // While the value from getBytesDownloaded() is zero or less, the bar is indeterminate
            // instead of showing progress.
            if (entity.getBytesDownloaded() <= 0) {
                notification.setProgressBar(R.id.progressBarN, 100, 0, true);
            } else {
                // getProgress() is drawn against a maximum of 100, e.g. 37 fills 37 percent.
                notification.setProgressBar(R.id.progressBarN, 100, progress, false);
            }
            notification.setViewVisibility(R.id.progressBarN, View.VISIBLE);
            notification.setTextViewText(R.id.timeLeft, "");
            notification.setTextViewText(R.id.networkSpeed, "Waiting...");
            notification.setTextViewText(R.id.timeLeft, "");
            // Only the last path segment of getFile() is shown, e.g. "file.zip" from a longer path.
            notification.setTextViewText(R.id.fileNameN, Uri.parse(entity.getFile()).getLastPathSegment());
            notification.setTextViewText(R.id.totalSiseN, size);
            notification.setImageViewResource(R.id.playN, R.drawable.download_pause_button);
            NotificationCompat.Builder builder = notification.builder;
            builder.setSmallIcon(R.drawable.ic_download_24dp);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // Ongoing keeps the notification from being swiped away while the download runs.
            builder.setOngoing(true);
            // onlyAlertOnce lets later updates under the same id refresh silently instead of
            // alerting each time.
            builder.setOnlyAlertOnce(true);
            notification.notificationManager.notify(notification.notificationId, notification.builder.build());
        }
    }

    public DownloadStartedCallback(DownloadNotification notification) {
        this.notification = notification;
    }
}
