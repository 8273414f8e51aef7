/*
 * Applies the outcome of the bookmark input dialog to one list row. When the dialog's checked flag
 * is set, the entry goes straight into the "bookDb" table through the activity's HistoryDao.
 * Otherwise the row's old bookmark is replaced through MockActivity's static helpers, and the list
 * and adapter are refreshed. Each step reads the activity afresh from owner.wrapper.activity.
 */
package app.browser.ui;

import android.content.ContentValues;

import app.browser.handlers.BrowserUtils;
import app.browser.menu.InputDialog;
import app.browser.menu.UrlBuilder;
import app.browser.navigation.db.HistoryDao;
import com.renlario.fast.web.browser.MockActivity;

/**
 * Handles the bookmark dialog result for one row; position must be a valid index into
 * bookmarkItems.
 */
public final class BookmarkEditListener implements InputDialog.ResultListener {

    /**
     * Menu click that created this listener. Its wrapper supplies the MockActivity.
     */
    public final BookmarkMenuClick owner;
    public final int             position;

    public BookmarkEditListener(BookmarkMenuClick owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onResult(int i) {
        // Any result other than 1 does nothing.
        if (i == 1) {
            MockActivity activity = owner.wrapper.activity;
            // Any row with the same formatted title is removed before the insert, so one row per
            // title is kept.
            if (activity.confirmDialog.checked) {
                // The DAO is opened with true before hasBook, deleteBook and the insert, because
                // all three go through it.
                activity.bookmarkDatabase.openDatabase(true);
                MockActivity current = owner.wrapper.activity;
                if (current.bookmarkDatabase.hasBook(UrlBuilder.formatTitle(current, current.confirmDialog.getTitle()))) {
                    MockActivity target = owner.wrapper.activity;
                    target.bookmarkDatabase.deleteBook(UrlBuilder.formatTitle(target, target.confirmDialog.getTitle()));
                }
                MockActivity source = owner.wrapper.activity;
                // The title is formatted the same way as for the lookup above, so the inserted row
                // matches the one just deleted.
                String title = UrlBuilder.formatTitle(source, source.confirmDialog.getTitle());
                String url = owner.wrapper.activity.confirmDialog.getUrl();
                HistoryDao dao = owner.wrapper.activity.bookmarkDatabase;
                ContentValues values = new ContentValues();
                values.put("title", title);
                values.put("URL", url);
                // ordinal is stored as SQL NULL.
                values.put("ordinal", (String) null);
                // The nullColumnHack argument is null. That argument matters only for empty
                // values, and these values always hold three entries.
                dao.database.insert("bookDb", null, values);
                // The browser reloads its home grid on its next resume.
                BrowserUtils.darkTheme = true;
                // The helper is closed after the single insert; the DAO is reopened on the next
                // use.
                owner.wrapper.activity.bookmarkDatabase.dbHelper.close();
            } else {
                // Replaces the entry at position: the old URL is deleted, then the current page is
                // saved.
                MockActivity.deleteBookmark(activity.getApplicationContext(), owner.wrapper.activity.bookmarkItems.get(position).url);
                MockActivity.saveBookmark(owner.wrapper.activity.getApplicationContext(), owner.wrapper.activity.confirmDialog.getUrl(), owner.wrapper.activity.confirmDialog.getTitle());
                MockActivity refreshed = owner.wrapper.activity;
                refreshed.loadBookmarks();
                // The adapter gets the reloaded list before it is notified.
                refreshed.adapter.items = refreshed.bookmarkItems;
                // notifyDataSetChanged redraws every row, because the adapter's whole list was
                // replaced.
                owner.wrapper.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
