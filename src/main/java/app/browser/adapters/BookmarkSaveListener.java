/*
 * Confirms the home screen's edit dialog: on the confirm result it reads the title and url from
 * the owning HomeAdapter's editDialog, then either passes them to MockActivity.saveBookmark or
 * writes them into the adapter's bookmark table and refreshes the grid. It reads and changes the
 * adapter's context, dialog, HistoryDao and items list, so editDialog must be set before a result
 * arrives.
 */
package app.browser.adapters;

import android.content.ContentValues;
import android.widget.Toast;

import app.browser.menu.InputDialog;
import app.browser.menu.UrlBuilder;

import com.renlario.fast.web.browser.MockActivity;

public class BookmarkSaveListener implements InputDialog.ResultListener {

    public final HomeAdapter owner;

    public BookmarkSaveListener(HomeAdapter homeAdapter) {
        owner = homeAdapter;
    }

    @Override
    public void onResult(int clickId) {
        // Only click id 1 acts; any other id does nothing here.
        if (clickId == 1) {
            String title = owner.editDialog.getTitle();
            String url = owner.editDialog.getUrl();

            if (title.length() != 0 && url.length() != 0) {
                if (owner.editDialog.checked) {
                    MockActivity.saveBookmark(owner.context, url, title);
                    Toast.makeText(owner.context, url + " added to bookmarks",
                            Toast.LENGTH_SHORT).show();
                } else {
                    owner.bookmarkDb.openDatabase(true);

                    // Any row with the same built url is deleted first, so the insert below
                    // replaces it and saving one address twice leaves a single row.
                    if (owner.bookmarkDb.hasBook(UrlBuilder.build(owner.context, url)))
                        owner.bookmarkDb.deleteBook(UrlBuilder.build(owner.context,url));

                    String bookUrl = UrlBuilder.build(owner.context, url);
                    ContentValues values = new ContentValues();
                    values.put("title", title);
                    values.put("URL", bookUrl);
                    values.put("ordinal", (String) null);
                    owner.bookmarkDb.database.insert("bookDb", null, values);
                    owner.items = owner.bookmarkDb.getBooks();
                    owner.notifyDataSetChanged();

                    owner.bookmarkDb.dbHelper.close();
                }
            } else Toast.makeText(owner.context, "Please type something",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
