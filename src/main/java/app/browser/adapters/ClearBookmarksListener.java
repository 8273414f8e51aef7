/*
 * Clears every bookmark. It empties bookDb and the adapter's items and closes the popup, then
 * writes the "Add" placeholder back to the table and reloads items from the database, so the home
 * grid can still offer the add tile.
 */
package app.browser.adapters;

import app.browser.navigation.db.HistoryDao;
import app.browser.model.Bookmark;

import android.content.ContentValues;
import android.view.View;

import java.util.List;

public final class ClearBookmarksListener implements View.OnClickListener {
        public final HomeAdapter owner;

        @Override
        public final void onClick(View v) {
            HomeAdapter adapter = this.owner;
            adapter.bookmarkDb.openDatabase(true);
            adapter.bookmarkDb.database.execSQL("DELETE FROM bookDb");
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            adapter.popup.dismiss();
            // The placeholder carries "zzzzzzzzzzzzz", the value BookmarkItemClickListener checks
            // for to open the add dialog.
            adapter.items.add(new Bookmark("zzzzzzzzzzzzz", "Add", "ic_add_white.png"));
            List<Bookmark> list = adapter.items;
            // At this point the list holds only the placeholder, so the loop writes a single row,
            // and any stored row matching its title is deleted first.
            for (Bookmark bookmark : list) {
                if (adapter.bookmarkDb.hasBook(bookmark.title)) {
                    adapter.bookmarkDb.deleteBook(bookmark.title);
                }
                // The placeholder is built with its address in title and its label in url, so
                // the two change places here on their way into the URL and title columns.
                HistoryDao dao = adapter.bookmarkDb;
                String title = bookmark.url;
                String url = bookmark.title;
                String icon = bookmark.iconFile;
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", title);
                contentValues.put("URL", url);
                // The icon file name is stored in the ordinal column.
                contentValues.put("ordinal", icon);
                dao.database.insert("bookDb", null, contentValues);
            }
            // items is replaced by the list getBooks returns, so the list built above is dropped.
            adapter.items = adapter.bookmarkDb.getBooks();
            adapter.notifyDataSetChanged();
            adapter.bookmarkDb.dbHelper.close();
        }

        public ClearBookmarksListener(HomeAdapter adapter) {
            this.owner = adapter;
        }
    }
