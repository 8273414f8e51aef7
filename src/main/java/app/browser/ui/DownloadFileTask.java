/*
 * Prepares a destination file in the public Downloads directory and hands the transfer on. run()
 * builds the file from fileName, creates it when it is absent, and posts a FileDownloadTask with
 * the browser, url, file and name to the handler. If creation throws, an error toast runs on the
 * UI thread, the executor is shut down and nothing is posted.
 */
package app.browser.ui;

import android.os.Environment;
import android.os.Handler;

import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

public final class DownloadFileTask implements Runnable {
    public final MainBrowser browser;
    public final Handler handler;
    public final ExecutorService executor;
    public final String fileName;
    public final String url;

    @Override
    public final void run() {
        File downloadsDir;
        downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);


        File file = new File(downloadsDir, fileName);

        // A file that already exists under this name is reused as it is; it is not renamed or
        // cleared here.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                browser.runOnUiThread(new FileErrorToast(browser));
                // Shutting down stops the executor from taking new tasks, and the return below
                // skips the post.
                executor.shutdown();
                e.printStackTrace();
                return;
            }
        }
        handler.post(new FileDownloadTask(browser, url, file, fileName));
    }

    public DownloadFileTask(MainBrowser browser, String fileName, ExecutorService executor, Handler handler, String url) {
        this.browser = browser;
        this.fileName = fileName;
        this.executor = executor;
        this.handler = handler;
        this.url = url;
    }
}
