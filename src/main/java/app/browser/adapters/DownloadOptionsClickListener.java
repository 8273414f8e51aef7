/*
 * Opens the same file menu as a long press, but from the row's options button, and applies the
 * same one-step fallback when the bound position is at or past the end of items, for example
 * position 2 with 2 items becomes index 1.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class DownloadOptionsClickListener implements View.OnClickListener {
    public final DownloadAdapter adapter;
    public final int position;

    public DownloadOptionsClickListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.position >= this.adapter.items.size()) {
            final int adjustedPosition = this.position - 1;
            ((DownloadActivity) adapter.itemListener).onFileMenu(view, adjustedPosition, adapter.items.get(adjustedPosition));
        } else {
            ((DownloadActivity) adapter.itemListener).onFileMenu(view, this.position, adapter.items.get(this.position));
        }
    }
}
