/*
 * Starts a download of url into fileUri at high priority through the shared DownloadManager, then
 * keeps the downloading table and the browser's list in step with it. The request's id, set during
 * enqueue, keys the stored row. Any existing row with that id is deleted first, so the table holds
 * one row per id. Afterwards browser.downloads is reloaded in the user's chosen sort, and a toast
 * confirms.
 */
package app.browser.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.Toast;

import app.browser.navigation.db.HistoryDao;
import app.download.core.DownloadManager;
import app.download.core.DownloadRequest;
import com.renlario.fast.web.browser.MainBrowser;

/**
 * Queues a download of url to fileUri and records it in the "downloading" table. Then it reloads
 * browser.downloads and confirms with a toast.
 */
public final class UriDownloadTask implements Runnable {
        public final MainBrowser browser;
        public final String url;
        public final Uri fileUri;
        public final String fileName;
        public UriDownloadTask(MainBrowser browser, String url, Uri fileUri, String fileName) {
            this.browser = browser;
            this.url = url;
            this.fileUri = fileUri;
            this.fileName = fileName;
        }
        @Override
        public final void run() {
            // The manager is fetched again on every run and stored on browser, replacing any
            // earlier reference.
            browser.downloadManager = DownloadManager.INSTANCE.getInstance();
            // The destination is passed as the uri's string form.
            DownloadRequest resultEvent = new DownloadRequest(url,fileUri.toString());
            resultEvent.setPriority(DownloadRequest.Priority.HIGH);
            resultEvent.headers.put("Cookie", "cookie");
            // Both listeners are shared single instances rather than per-request objects.
            browser.downloadManager.enqueue(resultEvent, EnqueueSuccessListener.instance, ErrorLogListener.instance);
            // The id is read after the enqueue call and keys the database row below.
            int id = resultEvent.id;
            // if the task already exists in the database, delete it first
            HistoryDao databaseHelper = new HistoryDao(browser.getApplicationContext());
            // Opened writable, since the steps below delete and insert.
            databaseHelper.openDatabase(true);

            if(databaseHelper.hasDownload(id)){
                databaseHelper.deleteDownload(id);
            }
            // The time is stored under mime_type, so the default sort "mime_type desc" lists the
            // newest first.
            long currentTimeMs = System.currentTimeMillis();
            // Blank or whitespace-only names skip the insert but still refresh the list and show
            // the toast. A null fileName throws here.
            if (!fileName.trim().isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("d_URL", url);
                values.put("id", id);
                values.put("file_name", fileName);
                values.put("mime_type", currentTimeMs);
                databaseHelper.database.insert("downloading", null, values);
            }
            // Reloaded after the insert so the new row is included. The order comes from the
            // "sort" pref.
            browser.downloads = databaseHelper.getDownloads(browser.prefs.getString("sort", "mime_type desc"));
            // The helper is closed only after the reload has read the rows.
            databaseHelper.dbHelper.close();

            Toast.makeText(browser,"Download task added", Toast.LENGTH_LONG).show();
        }
    }
