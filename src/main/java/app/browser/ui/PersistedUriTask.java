/*
 * Saves a download into a document tree the user has granted. run() takes a persisted URI
 * permission from the content resolver, looks up fileName in that tree and creates it when
 * missing, then posts a UriDownloadTask with the document's URI to the handler. When no permission
 * is persisted, it opens the system folder picker instead. In that case it parks url and fileName
 * on the browser and shuts down the executor without posting anything.
 */
package app.browser.ui;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Handler;

import androidx.documentfile.provider.DocumentFile;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class PersistedUriTask implements Runnable {
    public final MainBrowser browser;
    public final String url;
    public final String fileName;
    public final Handler handler;
    public final ExecutorService executor;

    @Override
    public final void run() {
        // The last persisted tree permission is used as the download folder
        Uri persistedUri = null;
        List<UriPermission> uriList = browser.getApplicationContext().getContentResolver().getPersistedUriPermissions();

        // With an empty permission list the loop never runs and persistedUri stays null, which
        // leads to the picker branch.
        for (UriPermission permission : uriList) {
            persistedUri = permission.getUri();
        }

        if (persistedUri != null) {

            DocumentFile parentFile = DocumentFile.fromTreeUri(browser.getApplicationContext(), persistedUri);
            DocumentFile fileDocument = parentFile.findFile(fileName);


            // A document that is found but doesn't exist is recreated the same way as a missing
            // one.
            if (fileDocument == null || !fileDocument.exists()) {

                String[] type = browser.fileTypeExtensions.getFileTypeInfo(fileName);
                if (type != null) {
                    // The MIME type is type[1] and type[0], lowercased and joined by a slash, so
                    // {"PDF", "APPLICATION"} gives "application/pdf".
                    fileDocument = parentFile.createFile(type[1].toLowerCase() + "/" + type[0].toLowerCase(), fileName);
                } else {
                    // Names with no known type fall back to the wildcard MIME type.
                    fileDocument = parentFile.createFile("*/*", fileName);
                }

                // createFile returns null when the document can't be made; the error toast then
                // runs on the UI thread and the executor stops.
                if (fileDocument == null) {
                    browser.runOnUiThread(new DocumentFileErrorToast(browser));
                    executor.shutdown();
                    return;
                }
            }

            handler.post(new UriDownloadTask(browser, url, fileDocument.getUri(), fileName));
        } else {

            Intent intent;
            intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            // The picker's result comes back to the browser's onActivityResult with request code
            // 43.
            browser.startActivityForResult(intent, 43);

            // These fields hold the request because this task ends here without downloading.
            browser.pendingDownloadUrl = url;
            browser.pendingFileName = fileName;
            executor.shutdown();
        }
    }

    public PersistedUriTask(MainBrowser browser, String fileName, ExecutorService executor, String url, Handler handler) {
        this.browser = browser;
        this.fileName = fileName;
        this.executor = executor;
        this.url = url;
        this.handler = handler;

    }
}
