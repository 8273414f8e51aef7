/*
 * Handles the download popup menu. The d_setting item starts SettingsActivity with
 * FLAG_ACTIVITY_NEW_TASK and the ACTION_SEND action, and every item, handled or not, is reported
 * as consumed.
 */
package app.browser.settings;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.renlario.fast.web.browser.utils.SettingsActivity;

import java.util.Objects;

public final class DownloadSettingsMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DownloadActivity downloadActivity;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // A null activity throws here, before the item id is read.
        Objects.requireNonNull(downloadActivity);
        int id = menuItem.getItemId();
        if (id == R.id.d_setting) {
            Intent intent = new Intent(downloadActivity,
                    SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            downloadActivity.startActivity(intent);
        }
        return true;
    }

    public DownloadSettingsMenuListener(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }

}
