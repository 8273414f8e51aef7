package app.browser.settings;

import android.view.View;

import app.browser.model.TabViewHolder;

/**
 * Opens the options menu anchored to the row's close button. position is the row index captured
 * when the view was bound, not read at click time.
 */
public final class OptionsClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final int position;
    public final TabViewHolder download;

    public OptionsClickListener(DownloadListAdapter adapter, int position, TabViewHolder download) {
        this.adapter = adapter;
        this.position = position;
        this.download = download;
    }

    @Override
    public final void onClick(View v) {
        DownloadListAdapter downloadListAdapter = this.adapter;
        int i = this.position;
        TabViewHolder downloadItem = this.download;
        downloadListAdapter.activity.onItemLongClick(null, downloadItem.optionsButton, i, i);
    }
}
