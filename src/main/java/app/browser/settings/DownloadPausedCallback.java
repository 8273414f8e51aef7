/*
 * Shows a download as paused. The size text pairs downloaded and total sizes, the status reads
 * "Paused", the time left is blanked, and the button shows the start icon so the row offers
 * resuming. The notification stops being ongoing, while the small icon and priority set earlier on
 * the shared builder stay.
 */
package app.browser.settings;

import android.view.View;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;
import androidx.core.app.NotificationCompat;


import app.browser.handlers.BrowserUtils;

import com.renlario.fast.web.browser.R;

public final class DownloadPausedCallback implements ResultCallback {
    public final DownloadNotification notification;

    @Override
    public final void onResult(Object o) {
        // A null result changes nothing; a result of any other type than DownloadItem makes the
        // cast throw.
        DownloadItem download = (DownloadItem) o;
        if (download != null) {
            notification.setTextViewText(R.id.totalSiseN, BrowserUtils.formatFileSize(download.getBytesDownloaded()) + " / " + BrowserUtils.formatFileSize(download.getTotalBytes()));
            notification.setTextViewText(R.id.networkSpeed, "Paused");
            notification.setTextViewText(R.id.timeLeft, "");
            notification.setImageViewResource(R.id.playN, R.drawable.download_start_button);
            // Progress keeps the last getProgress() value against 100, and the bar stays determinate.
            notification.setProgressBar(R.id.progressBarN, 100, download.getProgress(), false);
            notification.setViewVisibility(R.id.progressBarN, View.VISIBLE);
            NotificationCompat.Builder builder = notification.builder;
            builder.setOngoing(false);
            notification.notificationManager.notify(notification.notificationId, notification.builder.build());
        }
    }

    public DownloadPausedCallback(DownloadNotification notification) {
        this.notification = notification;
    }
}
