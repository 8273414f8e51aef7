/*
 * Click listener that opens the sort popup anchored to the clicked view. It checks the menu item
 * matching the saved "sort" preference and hands item clicks to a SortMenuListener for the same
 * activity.
 */
package app.browser.settings;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class SortMenuClickListener implements View.OnClickListener {
    public final DownloadActivity downloadActivity;

    @Override
    public final void onClick(View view) {
        DownloadActivity downloadActivity = this.downloadActivity;
        PopupMenu popupMenu = new PopupMenu(downloadActivity, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_sort, popupMenu.getMenu());
        // sortByTimeItem holds the sort_by_time item and is checked for "mime_type desc".
        final MenuItem sortByTimeItem = popupMenu.getMenu().findItem(R.id.sort_by_time);
        // The name item is checked for "file_name asc". Any other stored value leaves both items
        // unchecked.
        final MenuItem sortByNameItem = popupMenu.getMenu().findItem(R.id.sort_by_name);
        // downloadActivity.preferences must already be set here. When "sort" is unset, the default
        // "mime_type desc" is compared, so the time item is checked.
        sortByTimeItem.setChecked(downloadActivity.preferences.getString("sort", "mime_type desc").equals("mime_type desc"));
        sortByNameItem.setChecked(downloadActivity.preferences.getString("sort", "mime_type desc").equals("file_name asc"));
        popupMenu.setOnMenuItemClickListener(new SortMenuListener(downloadActivity));
        popupMenu.show();
    }

    public SortMenuClickListener(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }
}
