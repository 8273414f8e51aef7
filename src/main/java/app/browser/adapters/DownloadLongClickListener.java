/*
 * Opens the file menu for a long-pressed download row through the item listener's onFileMenu,
 * passing the pressed view, the index and the entry. A bound position at or past the end of items
 * drops back by one, as in the click listener.
 */
package app.browser.adapters;

import android.view.View;

import app.browser.model.DownloadEntry;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class DownloadLongClickListener implements View.OnLongClickListener {
    public final DownloadAdapter adapter;
    public final int position;

    public DownloadLongClickListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Example: with 5 items and position 5, the menu opens for index 4.
        if (this.position >= this.adapter.items.size()) {
            final int adjustedPosition = this.position - 1;
            DownloadAdapter.DownloadItemListener listener = adapter.itemListener;
            DownloadEntry item = adapter.items.get(adjustedPosition);
            ((DownloadActivity) listener).onFileMenu(view, adjustedPosition, item);
        } else {
            DownloadAdapter.DownloadItemListener listener = adapter.itemListener;
            DownloadEntry item = adapter.items.get(this.position);
            ((DownloadActivity) listener).onFileMenu(view, this.position, item);
        }
        // Consuming the long press stops the row's click listener from also opening the file.
        return true;
    }
}
