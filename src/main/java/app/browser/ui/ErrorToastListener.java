package app.browser.ui;

import android.widget.Toast;

import app.download.callback.ResultCallback;
import app.download.core.DownloadError;
import com.renlario.fast.web.browser.MainBrowser;

/**
 * Shows the error's name() in a long toast. result must be a DownloadError, or the cast throws.
 */
public final class ErrorToastListener implements ResultCallback {
        public final MainBrowser browser;
        public ErrorToastListener(MainBrowser browser) {
            this.browser = browser;
        }
        @Override
        public final void onResult(Object result) {
            DownloadError error = (DownloadError) result;
            Toast.makeText(browser, "Error " + error.name(), Toast.LENGTH_LONG).show();
        }
    }
