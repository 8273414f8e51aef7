/*
 * Status observer for one row of the download list. Each time the manager reports a DownloadItem,
 * it writes the byte counts, a status label, the progress and the title into the row's holder and
 * switches the play/pause icon. When a download reports done, it also records the id in the
 * history database. A null item is only logged.
 */
package app.browser.settings;

import android.view.View;

import app.browser.model.TabViewHolder;
import app.browser.handlers.BrowserUtils;
import app.browser.navigation.db.HistoryDao;
import com.renlario.fast.web.browser.R;

import app.download.core.DownloadItem;
import app.download.core.DownloadStatus;
import app.download.callback.ResultCallback;
import logging.core.AppLog;

import java.util.Objects;

public final class DownloadItemUpdateListener implements ResultCallback {
    /**
     * Supplies the activity whose application context opens the history database.
     */
    public final DownloadListAdapter adapter;
    /**
     * Holder of the row whose views are updated; the adapter binds it to the view currently on
     * screen.
     */
    public final TabViewHolder viewHolder;

    public DownloadItemUpdateListener(DownloadListAdapter adapter, TabViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onResult(Object obj) {
        DownloadListAdapter listAdapter = this.adapter;
        TabViewHolder viewHolder = this.viewHolder;
        DownloadItem item = (DownloadItem) obj;
        Objects.requireNonNull(listAdapter);
        if (item != null) {

            AppLog.log("Result not null");
            DownloadStatus status = item.getStatus();

            // Shows the downloaded and total bytes as formatted sizes joined by " / ". The
            // time-left text is cleared on every update.
            viewHolder.infoView.setText(
                    BrowserUtils.formatFileSize(item.getBytesDownloaded()) + " / " + BrowserUtils.formatFileSize(item.getTotalBytes())
            );
            viewHolder.timeLeftView.setText("");
            String statusText;
            // Labels are picked by enum ordinal, so they follow the order in which DownloadStatus
            // declares its constants. An ordinal above 7 shows "Unknown".
            switch (status.ordinal()) {
                case 0:
                    statusText = "Not Queued";
                    break;
                case 1:
                    statusText = "Waiting in Queue";
                    break;
                case 2:
                    statusText = "Downloading";
                    break;
                case 3:
                    statusText = "Paused";
                    break;
                case 4:
                    statusText = "Done";
                    break;
                case 5:
                    statusText = "Canceled";
                    break;
                case 6:
                    statusText = "Error";
                    break;
                case 7:
                    statusText = "Removed";
                    break;
                default:
                    statusText = "Unknown";
                    break;
            }
            viewHolder.speedView.setText(statusText);
            viewHolder.progressBar.setProgress(item.getProgress());
            viewHolder.titleView.setText(viewHolder.fileName);
            // Only ordinals 1, 2, 3, 4 and 6 change anything here; any other status keeps the icon
            // and loading bar as they were.
            switch (status.ordinal()) {

                // downloading or waiting in queue
                case 2:
                case 1:
                    viewHolder.loadingBar.setVisibility(View.VISIBLE);
                    viewHolder.statusView.setImageResource(R.drawable.download_pause_button);
                    break;
                // error
                case 6:
                    viewHolder.statusView.setImageResource(R.drawable.download_start_button);
                    break;
                // done
                case 4:
                    // For a finished download, the id is inserted into the history database once
                    // (hasId guards against duplicates). Its download row is then deleted and the
                    // database closed.
                    HistoryDao dao = new HistoryDao(listAdapter.activity.getApplicationContext());
                    dao.openDatabase(true);
                    if(!dao.hasId(item.getId())) {
                        dao.insertId(item.getId());
                    }
                    dao.deleteDownload(item.getId());
                    dao.database.close();
                    break;
                // paused
                case 3:
                    viewHolder.statusView.setImageResource(R.drawable.download_start_button);
                    break;
                default:
                    break;
            }

            return;
        }
        AppLog.log("Result is null");

    }
}
