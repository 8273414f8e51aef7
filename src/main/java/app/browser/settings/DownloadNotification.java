/*
 * Custom notification layout for a download. The constructor sets a pause button and a tap target,
 * then builds a NotificationCompat builder on channel "1" that uses this view as its content. No
 * method here posts the notification; cancelNotification removes the one under notificationId.
 */
package app.browser.settings;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.download.core.DownloadManager;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.NotificationReceiver;
import com.renlario.fast.web.browser.R;

public class DownloadNotification extends RemoteViews {
    public Context context;
    public DownloadManager downloadManager;
    public NotificationManagerCompat notificationManager;
    public int notificationId;
    public NotificationCompat.Builder builder;

    public DownloadNotification(Context context, int id) {
        super(context.getPackageName(), R.layout.custom_d_notification);
        this.context = context;
        notificationId = id;
        downloadManager = DownloadManager.INSTANCE.getInstance();
        setImageViewResource(R.id.playN, R.drawable.download_pause_button);
        // Must run after context and notificationId are assigned, since both intents are built
        // from them.
        setOnPendingIntents();


        notificationManager = NotificationManagerCompat.from(context);
        builder = new NotificationCompat.Builder(context, "1");
        builder.setCustomContentView(this);
        builder.setContent(this);

    }


    private void setOnPendingIntents() {

        Intent pauseIntent = new Intent(context, NotificationReceiver.class);
        pauseIntent.putExtra("id", notificationId);


        Intent parentIntent = new Intent(context, MainBrowser.class);
        parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        parentIntent.setAction("saukarwa");


        // The request code is the notification id, so each notification keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the "id" extra of an existing one.
        setOnClickPendingIntent(R.id.playN,
                PendingIntent.getBroadcast(context, notificationId, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Tapping the rest of the layout opens MainBrowser in a new task with a fixed action
        // string.
        setOnClickPendingIntent(R.id.remoteParent,
                PendingIntent.getActivity(context, notificationId, parentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }


    public void cancelNotification() {
        builder.setOngoing(false);
        notificationManager.cancel(notificationId);
    }


}
