/*
 * Runs HistoryDao against the app's SQLite database under Robolectric. Each test opens the DAO in
 * open() and seeds rows straight into its tables through insert, using the column names the DAO
 * reads. It then checks the DAO's getters together with its has- and delete- methods, and close()
 * shuts the helper afterwards. Going around the DAO's own writers means each read path is checked
 * against rows whose values are known.
 */
package app.browser.navigation.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import app.browser.model.Bookmark;
import app.browser.model.RecentSite;
import app.browser.model.TabViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The app database, written and read the way its callers do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryDaoTest {
    private HistoryDao dao;

    @Before
    public void open() {
        dao = new HistoryDao(RuntimeEnvironment.getApplication());
        // The tests reach dao.database directly, so the database is opened before any of them
        // runs.
        dao.openDatabase(true);
    }

    @After
    public void close() {
        dao.dbHelper.close();
    }

    /**
     * Takes column names and values in alternation. Long and Integer keep their type in the
     * ContentValues, and any other value is cast to String, so another type throws
     * ClassCastException and an odd count runs past the end of the array.
     */
    private void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Long) values.put((String) pairs[i], (Long) v);
            else if (v instanceof Integer) values.put((String) pairs[i], (Integer) v);
            else values.put((String) pairs[i], (String) v);
        }
        dao.database.insert(table, null, values);
    }

    @Test
    public void bookmarkStarIsFoundByTrimmedUrlAndDeleted() {
        insert("bookmarks", "b_title", "Example", "b_url", "https://example.com/");
        assertEquals("Example", dao.getBookmarks().get(0).title);
        assertEquals("https://example.com/", dao.getBookmarks().get(0).url);
        // Surrounding spaces still match the stored address, while a blank argument finds nothing.
        assertTrue(dao.hasBookmark(" https://example.com/ "));
        assertFalse(dao.hasBookmark("  "));
        dao.deleteBookmark("https://example.com/");
        assertFalse(dao.hasBookmark("https://example.com/"));
        assertTrue(dao.getBookmarks().isEmpty());
    }

    @Test
    public void homeTilesAreSortedByUrlAndDeletedByUrl() {
        insert("bookDb", "title", "Zeta", "URL", "https://zeta.org");
        insert("bookDb", "title", "Add", "URL", "add");
        List<Bookmark> tiles = dao.getBooks();
        // Tiles are ordered by the URL column: "add" sorts before an https address, so the tile
        // titled Add comes first.
        assertEquals("Add", tiles.get(0).title);
        assertEquals("https://zeta.org", tiles.get(1).url);
        assertTrue(dao.hasBook("https://zeta.org"));
        dao.deleteBook("https://zeta.org");
        assertFalse(dao.hasBook("https://zeta.org"));
        assertEquals(1, dao.getBooks().size());
    }

    @Test
    public void historyIsNewestFirstWithItsVisitTime() {
        insert("recordDb", "title", "Old", "URL", "https://old.example", "time", 1000L);
        insert("recordDb", "title", "New", "URL", "https://new.example", "time", 2000L);
        List<RecentSite> history = dao.getHistory();
        // The readers take the URL column as the address and the title column as the page title.
        assertEquals("New", history.get(0).pageTitle);
        assertEquals("https://new.example", history.get(0).address);
        assertEquals(2000L, history.get(0).lastVisit);
        dao.deleteHistory("https://new.example");
        // getHistory fills the history field, as the last assertion shows. Clearing the field
        // makes the next call read the table again, so the result reflects the delete.
        dao.history = null;
        assertEquals("https://old.example", dao.getHistory().get(0).address);
        assertEquals(1, dao.history.size());
    }

    @Test
    public void deletingASavedTabKeepsTheOthers() {
        insert("saveRestoreTab", "urlTab", 3);
        insert("saveRestoreTab", "urlTab", 4);
        dao.deleteSavedTab(3);
        // An id that matches no row deletes nothing and leaves row 4 in place.
        dao.deleteSavedTab(-1);
        android.database.Cursor c = dao.database.query("saveRestoreTab", new String[]{"urlTab"}, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(4, c.getInt(0));
        c.close();
    }

    @Test
    public void downloadRowsMapTheirColumnsAndSortByTime() {
        insert("downloading", "d_URL", "http://h/a.zip", "id", 7, "file_name", "a.zip", "mime_type", 100L);
        insert("downloading", "d_URL", "http://h/b.zip", "id", 8, "file_name", "b.zip", "mime_type", 200L);
        // The argument is used as the ordering. The time is kept in the mime_type column, so
        // descending order puts the 200 row, id 8, first.
        List<TabViewHolder> rows = dao.getDownloads("mime_type desc");
        assertEquals(8, rows.get(0).downloadId);
        assertEquals("http://h/b.zip", rows.get(0).downloadUrl);
        assertEquals("b.zip", rows.get(0).fileName);
        assertEquals(200L, rows.get(0).timestamp);
        assertTrue(dao.hasDownload(7));
        dao.deleteDownload(7);
        assertFalse(dao.hasDownload(7));
        // A null ordering is accepted and still returns the one remaining row.
        assertEquals(1, dao.getDownloads(null).size());
    }

    @Test
    public void downloadIdsAreStoredOnceAndMinusOneIsNone() {
        // -1 stands for no download. It is refused with false, never stored and never reported by
        // hasId, so getIds holds only 42.
        assertFalse(dao.insertId(-1));
        assertTrue(dao.insertId(42));
        assertTrue(dao.hasId(42));
        assertFalse(dao.hasId(-1));
        assertEquals(Arrays.asList(42), dao.getIds());
    }
}
