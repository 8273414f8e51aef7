/*
 * Puts a download notification into the canceled state. The size text shows the downloaded and
 * total sizes joined by " / ", the status reads "Canceled", the button shows the start icon, and
 * the bar keeps the last progress against 100. The builder belongs to the shared
 * DownloadNotification, so the small icon and priority set by earlier callbacks carry over. Only
 * ongoing is cleared, which lets the user swipe the notification away.
 */
package app.browser.settings;

import android.view.View;

import app.download.callback.ResultCallback;
import app.download.core.DownloadItem;
import androidx.core.app.NotificationCompat;


import app.browser.handlers.BrowserUtils;

import com.renlario.fast.web.browser.R;

public final class DownloadCanceledCallback implements ResultCallback {
    public final DownloadNotification notification;

    @Override
    public final void onResult(Object o) {
        // The result must be a DownloadItem or the cast throws; a null result leaves the
        // notification unchanged.
        DownloadItem download = (DownloadItem)o;
        if (download != null) {
            notification.setTextViewText(R.id.totalSiseN, BrowserUtils.formatFileSize(download.getBytesDownloaded()) + " / " + BrowserUtils.formatFileSize(download.getTotalBytes()));
            notification.setTextViewText(R.id.networkSpeed, "Canceled");
            notification.setImageViewResource(R.id.playN, R.drawable.download_start_button);
            notification.setProgressBar(R.id.progressBarN, 100, download.getProgress(), false);
            notification.setViewVisibility(R.id.progressBarN, View.VISIBLE);
            NotificationCompat.Builder builder = notification.builder;
            builder.setOngoing(false);
            notification.setTextViewText(R.id.timeLeft, "");
            notification.notificationManager.notify(notification.notificationId, notification.builder.build());
        }
    }

    public DownloadCanceledCallback(DownloadNotification notification) {
        this.notification = notification;
    }
}
