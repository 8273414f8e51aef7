package com.renlario.fast.web.browser;

import app.download.core.DownloadManager;
import app.browser.ui.DownloadStatusCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import shared.data.DatabaseHolder;

/**
 * Handles a notification broadcast carrying a download id in the "id" extra.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final int DEFAULT_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        // -1 marks a missing id; once the shared HistoryDao is set, such a broadcast does nothing.
        int id = intent.getIntExtra("id", -1);
        // nothing initialised yet: open the browser with the download action instead
        if (DatabaseHolder.instance == null) {
           Intent browserIntent = new Intent(context, MainBrowser.class);
            // Required when starting an activity from a receiver's non-activity context.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.setAction("saukarwa");

            context.startActivity(browserIntent);
        } else {
            if (id != -1) {
                // Failures are only logged, so onReceive still returns normally.
                try {
                    DownloadManager downloadManager = DownloadManager.INSTANCE.getInstance();

                    downloadManager.observeStatus(id, new DownloadStatusCallback(downloadManager, id));

                } catch (Exception e) {
                    e.printStackTrace();


                }
            }
        }

    }
}
