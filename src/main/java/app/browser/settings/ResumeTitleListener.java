/*
 * Callback that sets a menu item's title to "Resume" when the reported download is neither
 * downloading nor queued.
 */
package app.browser.settings;

import android.view.MenuItem;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.download.core.DownloadItem;
import app.download.core.DownloadStatus;
import app.download.callback.ResultCallback;

import java.util.Objects;

public final class ResumeTitleListener implements ResultCallback {
        public final DownloadActivity activity;
        public final MenuItem menuItem;

        public ResumeTitleListener(DownloadActivity activity, MenuItem menuItem) {
            this.activity = activity;
            this.menuItem = menuItem;
        }

        @Override
        public final void onResult(Object obj) {
            DownloadItem item = (DownloadItem) obj;
            Objects.requireNonNull(activity);
            // A null item, or a downloading or queued one, leaves the title untouched; nothing
            // here sets any other title.
            if (item != null && !item.getStatus().equals(DownloadStatus.DOWNLOADING) && !item.getStatus().equals(DownloadStatus.QUEUED)) {
                menuItem.setTitle("Resume");
            }
        }
    }
