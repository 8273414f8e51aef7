/*
 * Deletes the bookmark under the open popup from the database by its url, removes it from items,
 * tells the RecyclerView about that one removal and closes the popup.
 */
package app.browser.adapters;

import app.browser.model.Bookmark;

import android.view.View;

import java.util.List;

/**
 * Deletes the tile at adapter.popupPosition, the index the popup was opened for.
 */
public final class BookmarkDeleteListener implements View.OnClickListener {
    public final HomeAdapter owner;

    @Override
    public final void onClick(View v) {
        HomeAdapter adapter = this.owner;
        adapter.bookmarkDb.openDatabase(true);
        adapter.bookmarkDb.deleteBook(adapter.items.get(adapter.popupPosition).url);
        List<Bookmark> list = adapter.items;
        list.remove(list.get(adapter.popupPosition));
        adapter.bookmarkDb.dbHelper.close();
        // The list is changed before this notification, so the RecyclerView sees exactly one tile
        // gone at that index and animates only it.
        adapter.notifyItemRemoved(adapter.popupPosition);
        adapter.popup.dismiss();
    }

    public BookmarkDeleteListener(HomeAdapter adapter) {
        this.owner = adapter;
    }
}
