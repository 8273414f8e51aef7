/*
 * Passes a tap on a download row to the adapter's itemListener, which must be a DownloadActivity,
 * together with the holder, the position and the entry. When the bound position is at or past the
 * end of items, it uses the previous index instead.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class DownloadClickListener implements View.OnClickListener {
    public final DownloadAdapter adapter;
    public final int position;
    public final DownloadAdapter.DownloadViewHolder holder;

    public DownloadClickListener(DownloadAdapter adapter, int position, DownloadAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Example: with 4 items and a bound position of 4, the entry at index 3 is used and 3 is
        // reported.
        if (this.position >= this.adapter.items.size()) {
            final int adjustedPosition = this.position - 1;
            ((DownloadActivity) adapter.itemListener).onFileClick(holder, adjustedPosition, adapter.items.get(adjustedPosition));
        } else {
            ((DownloadActivity) adapter.itemListener).onFileClick(holder, this.position, adapter.items.get(this.position));
        }
    }
}
