/*
 * Handles the sort popup. Each of the two items writes a "sort" preference, reloads and sorts the
 * downloads, and then reattaches and refreshes both the list adapter and the recycler adapter.
 */
package app.browser.settings;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.util.Objects;

public final class SortMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DownloadActivity activity;

    public SortMenuListener(DownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Objects.requireNonNull(activity);
        switch (item.getItemId()) {
            case R.id.sort_by_name:
                // apply() updates the in-memory preferences at once, so later reads through
                // preferences see the new value before the disk write finishes.
                activity.preferences.edit().putString("sort", "file_name asc").apply();
                activity.loadDownloads();
                activity.applySort();
                // Setting the adapter to null first makes the list drop its rows and bind them all
                // again.
                activity.listView.setAdapter(null);
                activity.listView.setAdapter(activity.adapter);
                activity.recyclerView.setAdapter(activity.recyclerAdapter);
                activity.recyclerAdapter.notifyDataSetChanged();
                activity.adapter.notifyDataSetChanged();
                break;
            case R.id.sort_by_time:
                activity.preferences.edit().putString("sort", "mime_type desc").apply();
                activity.loadDownloads();
                activity.applySort();
                activity.listView.setAdapter(null);
                activity.listView.setAdapter(activity.adapter);
                activity.recyclerView.setAdapter(activity.recyclerAdapter);
                activity.recyclerAdapter.notifyDataSetChanged();
                activity.adapter.notifyDataSetChanged();
                break;
        }
        // Any other item id falls through the switch but is still reported as handled.
        return true;
    }
}
