/*
 * Runs the background half of the rename on newer Android versions. On the executor thread, it
 * checks the activity's document tree for a file with the new name and renames the document
 * through DocumentsContract. On success, it rebuilds the download entry from a query on the new
 * URI. The outcome is kept in failed and message, then handed to RenameResultRunnable, which is
 * posted to the main-thread handler.
 */
package app.browser.settings;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.browser.handlers.BrowserUtils;
import app.browser.model.DownloadEntry;
import logging.core.AppLog;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class RenameFileTask implements Runnable {
    public final String newName;
    public final DownloadEntry download;

    /**
     * Main-looper handler that receives the result runnable.
     */
    public final Handler handler;
    public final RenameClickListener parent;
    /**
     * Executor running this task, passed on so the result runnable can shut it down.
     */
    public final ExecutorService executor;

    public RenameFileTask(RenameClickListener listener, String name, DownloadEntry entry, Handler handler, ExecutorService executorService) {
        super();
        this.parent = listener;
        this.newName = name;
        this.download = entry;
        this.handler = handler;
        this.executor = executorService;
    }

    /**
     * Written on the worker thread, then copied by value into the posted runnable, which reads it
     * on the main thread.
     */
    private boolean failed;
    private String message;
    /** The document's URI after the rename: a provider may give it a new document id. */
    private Uri renamedUri;

    @Override
    public final void run() {
        RenameClickListener listener = this.parent;
        String name = this.newName;
        DownloadEntry entry = this.download;

        Handler mainHandler = this.handler;
        ExecutorService executorService = this.executor;
        Objects.requireNonNull(listener);

        try {
            DocumentFile path =
                    DocumentFile.fromTreeUri(listener.activity.getApplicationContext(), listener.activity.treeUri);
            // findFile searches only the tree at treeUri, so a name clash is detected only among
            // files in that tree.
            DocumentFile checkFile = path.findFile(name);
            if (checkFile == null) {
                Uri uri =
                        DocumentsContract.renameDocument(listener.activity.getContentResolver(), Uri.parse(entry.path), name);
                this.message = "File renamed successfully";
                this.failed = false;
                // A null URI from renameDocument makes this line throw, and the catch below turns
                // that into a failure.
                AppLog.log("Uri after name changes = " + uri.toString());
                renamedUri = uri;
            } else {
                this.message = "File with the same name already exist";
                this.failed = true;
            }
        } catch (Exception e) {
            // Any exception during the lookup or the rename reports "Error renaming the file".
            e.printStackTrace();
            this.failed = true;
            AppLog.log("Error renaming file");
            this.message = "Error renaming the file";
        }
        // After a successful rename the row is rebuilt from a fresh query. Columns are read by
        // position: 2 as name, 3 as size, 1 as time; the new URI is the path. The MIME type is left
        // empty. Query errors are only logged, and the result still reports success.
        if (!this.failed) {
            try {
                Cursor cursor = listener.activity.getContentResolver().query(renamedUri, DownloadActivity.DOCUMENT_PROJECTION, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        listener.activity.downloadItems.remove(entry);
                        listener.activity.downloadItems.add(new DownloadEntry(cursor.getString(2), BrowserUtils.formatFileSize(cursor.getLong(3)), cursor.getLong(1), -1, entry.status, "", renamedUri.toString(), entry.date));
                        AppLog.log(entry.path + " name = " + cursor.getString(2));
                        listener.activity.loadDownloads();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                AppLog.log("File not found");
            }
        }
        // Posted whether or not the rename worked, so the main thread always gets a result to act
        // on.
        mainHandler.post(new RenameResultRunnable(listener, failed, message, executorService));
    }
}
