/*
 * Forwards a tap on a row's options button to the activity's long-click handler.
 */
package app.browser.settings;

import android.view.View;

import app.browser.model.TabViewHolder;

public final class OptionsClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final int position;
    public final TabViewHolder holder;

    public OptionsClickListener(DownloadListAdapter adapter, int position, TabViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        DownloadListAdapter listAdapter = this.adapter;
        int clickedPosition = this.position;
        TabViewHolder holder = this.holder;
        // Passes a null parent, the options button as the view, and the stored position as both
        // position and id. The adapter creates a new listener on each bind.
        listAdapter.activity.onItemLongClick(null, holder.optionsButton, clickedPosition, clickedPosition);
    }
}
