package app.browser.settings;

import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import logging.core.AppLog;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.util.ArrayList;
import java.util.List;

import app.download.core.DownloadManager;
import app.browser.navigation.db.HistoryDbHelper;

/**
 * Reads saved download ids from ids_table into MainBrowser.downloadIds and hands each id to
 * downloadManager. Ends by posting ShowContentRunnable to the handler, so that step runs on the
 * handler's thread.
 */
public final class DownloadIdsLoader implements Runnable {
    public final DownloadActivity downloadActivity;
    public final Handler handler;

    @Override
    public final void run() {
        Context context = downloadActivity.getApplicationContext();
        SQLiteOpenHelper dbHelper = new HistoryDbHelper(context);
        // Preferences are created here only if the activity has not set them yet.
        if (downloadActivity.preferences == null)
            downloadActivity.preferences = PreferenceManager.getDefaultSharedPreferences(downloadActivity.getApplicationContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor cursor = database.query("ids_table", new String[]{"ids"},
                null, null, null, null, null);
        // With an empty table the cursor is already past the end, so the loop is skipped and
        // downloadIds becomes an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final int id = cursor.getInt(0);
            ids.add(id);
            cursor.moveToNext();
        }
        cursor.close();
        // A new list replaces the shared one on every run.
        MainBrowser.downloadIds = ids;
        dbHelper.close();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (downloadActivity.downloadManager.isReleased())
                downloadActivity.downloadManager = DownloadManager.INSTANCE.getInstance();
            List<UriPermission> persistedPermissions =
                    downloadActivity.getApplicationContext().getContentResolver().getPersistedUriPermissions();
            // With several persisted permissions, treeUri ends up as the last one listed. With
            // none, treeUri keeps its previous value.
            for (UriPermission persistedUri : persistedPermissions) {
                AppLog.log("%s ne", persistedUri.getUri().toString());
                downloadActivity.treeUri = persistedUri.getUri();

            }
            // Q and later collect results through DownloadAddListener into pendingUris. Older
            // versions fill pendingPaths through DownloadAddCallback. Each list is reset before the
            // ids are issued.
            downloadActivity.pendingUris = new ArrayList<>();
            for (int i = 0; i < MainBrowser.downloadIds.size(); i++) {
                downloadActivity.downloadManager.observeStatus(MainBrowser.downloadIds.get(i), new DownloadAddListener(downloadActivity));
            }
        } else {
            if (downloadActivity.downloadManager.isReleased())
                downloadActivity.downloadManager = DownloadManager.INSTANCE.getInstance();
            downloadActivity.pendingPaths = new ArrayList<>();
            for (int i = 0; i < MainBrowser.downloadIds.size(); i++) {
                downloadActivity.downloadManager.observeStatus(MainBrowser.downloadIds.get(i), new DownloadAddCallback(downloadActivity));
            }
        }
        // Posted last, after downloadIds and the per-version list have been set.
        handler.post(new ShowContentRunnable(downloadActivity));
    }

    public DownloadIdsLoader(DownloadActivity downloadActivity, Handler handler) {
        this.downloadActivity = downloadActivity;
        this.handler = handler;
    }
}
