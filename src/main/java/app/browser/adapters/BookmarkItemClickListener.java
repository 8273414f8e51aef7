/*
 * Handles a tap on a home tile. The placeholder tile, whose url is "zzzzzzzzzzzzz", shows the
 * adapter's editDialog, and any other tile loads its url in the browser's current tab. The index
 * comes from the holder at tap time, so it follows tiles that have moved since binding.
 */
package app.browser.adapters;

import app.browser.model.Bookmark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.MainBrowser;

public final class BookmarkItemClickListener implements View.OnClickListener {
    public final HomeAdapter owner;
    public final HomeAdapter.HomeViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View v) {
        HomeAdapter adapter = this.owner;
        RecyclerView.ViewHolder holder = this.holder;
        // A tile being removed has no position; a tap on it does nothing.
        if (holder.getAdapterPosition() < 0) return;
        // the placeholder tile opens the add-homepage dialog
        if (adapter.items.get(holder.getAdapterPosition()).url.equals("zzzzzzzzzzzzz")) {
            // editDialog must have been built beforehand, for instance by AddHomepageRunnable.
            adapter.editDialog.dialog.show();
        } else {
            // itemListener must be a MainBrowser.HomeListener, since it is cast to one to reach
            // the browser and its current tab.
            HomeAdapter.HomeItemListener listener = adapter.itemListener;
            Bookmark bookmark = adapter.items.get(holder.getAdapterPosition());
            ((MainBrowser.HomeListener) listener).browser.currentTab.navigateTo(bookmark.url);
        }
    }

    public BookmarkItemClickListener(HomeAdapter adapter, HomeAdapter.HomeViewHolder viewHolder, int i) {
        this.owner = adapter;
        this.holder = viewHolder;
        this.position = i;
    }
}
