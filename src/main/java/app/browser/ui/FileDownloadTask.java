/*
 * Runs one download request on the calling thread. It builds a high-priority request from url into
 * file and hands it to the shared DownloadManager with a result logger and an error-toast
 * listener. It then records the request id, name and time in the "downloading" table, reloads
 * browser.downloads with the saved sort order, and shows a toast. Because of the toast, run needs
 * a thread with a Looper.
 */
package app.browser.ui;

import android.content.ContentValues;
import android.widget.Toast;

import app.browser.navigation.db.HistoryDao;
import app.download.core.DownloadManager;
import app.download.core.DownloadRequest;

import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;

/**
 * Queues a high-priority download and records it in the "downloading" table.
 */
public final class FileDownloadTask implements Runnable
{
    public final MainBrowser browser;
    public final File file;
    public final String fileName;
    public final String url;

    public FileDownloadTask(MainBrowser browser, String url, File file, String fileName) {
        this.browser = browser;
        this.url = url;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {
        // The singleton manager is also kept in browser.downloadManager.
        browser.downloadManager = DownloadManager.INSTANCE.getInstance();
        DownloadRequest fetchRequest = new DownloadRequest(url, file.getAbsolutePath());
        fetchRequest.setPriority(DownloadRequest.Priority.HIGH);

        // Every request carries a Cookie header whose value is the literal string "cookie", not a
        // cookie taken from the page.
        fetchRequest.headers.put("Cookie", "cookie");

        browser.downloadManager.enqueue(fetchRequest, ResultLogger.instance, new ErrorToastListener(browser));

        // The id is read after enqueueing. An existing row with that id is removed first, so it is
        // not stored twice.
        final int id = fetchRequest.id;
        // A new DAO is opened just for this task, and its helper is closed after the reload.
        HistoryDao dao = new HistoryDao(browser.getApplicationContext());
        dao.openDatabase(true);
        if (dao.hasDownload(id))
            dao.deleteDownload(id);

        long time = System.currentTimeMillis();
        // With a blank or whitespace-only name no row is inserted, but the list is still reloaded
        // and the toast still shows.
        if (!fileName.trim().isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("d_URL", url);
            values.put("id", id);
            values.put("file_name", fileName);
            // The "mime_type" column holds the enqueue time in milliseconds, so the default sort
            // "mime_type desc" lists the newest first.
            values.put("mime_type", time);
            dao.database.insert("downloading", null, values);
        }

        // The sort string comes from the "sort" preference. It defaults to newest first by the
        // mime_type column.
        browser.downloads = dao.getDownloads(
                browser.prefs.getString("sort", "mime_type desc"));
        dao.dbHelper.close();
        Toast.makeText(browser, "Download task added", Toast.LENGTH_LONG).show();
    }
}
