/*
 * Handles the result of the bookmark input dialog by saving the typed title and URL. Only a
 * confirming result is acted on. The dialog's checkbox picks the path: either a direct insert into
 * the history database followed by a refresh of the home tiles, or a save through
 * MockActivity.saveBookmark.
 */
package app.browser.ui;

import android.content.ContentValues;
import android.widget.Toast;

import app.browser.menu.InputDialog;
import app.browser.menu.UrlBuilder;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;

public final class BookmarkSaveCallback implements InputDialog.ResultListener
{
    public final MainBrowser browser;

    public BookmarkSaveCallback(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onResult(int result)
    {
        // Any result other than 1 is ignored, so nothing is saved.
        if (result == 1)
        {
            String title = browser.inputDialog.getTitle();
            String url = browser.inputDialog.getUrl();
            // Both fields must be non-empty; if either is empty, a toast is shown and nothing is
            // written.
            if (title.length() != 0 && url.length() != 0)
            {
                if (browser.inputDialog.checked)
                {
                    // The database must be opened before the insert; it is closed again at the end
                    // of this branch.
                    browser.historyDao.openDatabase(true);
                    // The stored URL is the output of UrlBuilder.build, not the raw text that was
                    // typed.
                    String bookmarkUrl = UrlBuilder.build(browser, url);
                    ContentValues values = new ContentValues();
                    values.put("title", title);
                    values.put("URL", bookmarkUrl);
                    values.put("ordinal", (String) null);
                    browser.historyDao.database.insert("bookDb", null, values);
                    // Re-reads every bookmark from the database and hands that list to the
                    // adapter, so the home grid shows the new entry.
                    browser.homeTiles = browser.historyDao.getBooks();
                    browser.homeAdapter.items = browser.homeTiles;
                    browser.homeAdapter.notifyDataSetChanged();
                    browser.homeAdapter.notifyDataSetChanged();
                    browser.historyDao.dbHelper.close();
                } else {
                    MockActivity.saveBookmark(browser.getApplicationContext(), url, title);
                }
            } else {
                Toast.makeText(browser, "Please type something", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
