/*
 * Callback, run with a download's lookup result, that removes one row of the download list
 * everywhere it is held: the download manager, two database tables, the shared id list and the
 * activity's tasks. It then redraws the list. The database steps read the row's downloadId from
 * tasks before that row is removed, so this order must stay. All cleanup after the manager step
 * runs even when the item is null.
 */
package app.browser.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.browser.navigation.db.HistoryDbHelper;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.download.core.DownloadItem;
import app.download.core.DownloadStatus;
import app.download.callback.ResultCallback;

import java.util.Objects;

public final class DownloadDeleteListener implements ResultCallback {
    /**
     * Index of the row in the activity's tasks and in MainBrowser.downloadIds, fixed when the
     * listener is made.
     */
    public final int position;
    public final DownloadActivity.Deleter deleter;

    public DownloadDeleteListener(DownloadActivity.Deleter deleter, int position) {
        this.deleter = deleter;
        this.position = position;
    }

    @Override
    public final void onResult(Object object) {
        DownloadItem item = (DownloadItem) object;
        Objects.requireNonNull(deleter);
        if (item != null) {
            // A running download is cancelled before it is removed from the manager; other
            // statuses go straight to removal.
            if (item.getStatus().equals(DownloadStatus.DOWNLOADING)) {
                deleter.activity.downloadManager.cancelDownload(item.getId());
            }
            deleter.activity.downloadManager.removeDownload(item.getId());
        }
        Context ctx = deleter.activity;
        HistoryDbHelper dbHelper = new HistoryDbHelper(ctx);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        int id = deleter.activity.tasks.get(position).downloadId;
        // A downloadId of -1 skips the delete. The lookup by position already requires position to be in
        // range.
        if (id != -1) {
            writableDatabase.execSQL("DELETE FROM downloading WHERE id = \"" + id + "\"");
        }
        int tableId = deleter.activity.tasks.get(position).downloadId;
        if (tableId != -1) {
            writableDatabase.execSQL("DELETE FROM ids_table WHERE ids = \"" + tableId + "\"");
        }
        dbHelper.close();

        // These size checks guard only the removals. get(position) above would already have thrown for an
        // out-of-range position.
        if (position < MainBrowser.downloadIds.size()) {
            // The same index is removed from downloadIds and from tasks, which keeps the two lists
            // aligned.
            MainBrowser.downloadIds.remove(position);
        }

        if (position < deleter.activity.tasks.size()) {
            deleter.activity.tasks.remove(position);
        }

        deleter.activity.listView.setAdapter(deleter.activity.adapter);

        deleter.activity.adapter.notifyDataSetChanged();
        DownloadActivity.setListViewHeightToContent(deleter.activity.listView);
        if (deleter.activity.tasks.size() == 0) {
            deleter.activity.updateEmptyViewVisibility();
        }
        if (deleter.activity.downloadItems.size() == 0) {
            deleter.activity.updateEmptyViewVisibility();
        }

    }
}
