/*
 * Tests DialogHelper's domain filter against the black_list_table through HistoryDao. A @Before
 * step resets the private loaded flag by reflection and empties blockedDomains, so each test
 * starts as if the process were new. The test seeds one host directly in the table, then adds and
 * removes hosts by full URL. After each step it checks both isInFilter and the stored rows.
 */
package app.browser.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.browser.navigation.db.HistoryDao;
import shared.data.DatabaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The domain filter: hosts in black_list_table, which the blacklist screen lists and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogHelperTest {
    @Before
    public void newProcess() throws Exception {
        // The filter is read once a process; an earlier test's reading would stand for this one.
        Field loaded = DialogHelper.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        DialogHelper.blockedDomains.clear();
    }

    @Test
    public void filterKeepsHostsAcrossRestartsAndMatchesAnyUrlOnThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Earlier tests in this JVM may have loaded another app's table already.
        DialogHelper.blockedDomains.clear();
        DialogHelper.loaded = false;
        // A host stored before this process started is found through the app's shared dao.
        HistoryDao dao = new HistoryDao(context);
        dao.openDatabase(true);
        ContentValues values = new ContentValues();
        values.put("black_domain", "old.example.org");
        dao.database.insert("black_list_table", null, values);
        dao.dbHelper.close();
        // The dao is shared only after the row is written, so the first isInFilter must read the
        // table to find old.example.org.
        DatabaseHolder.instance = dao;
        assertTrue(DialogHelper.isInFilter("https://old.example.org/page"));

        // Two URLs on the same host: the scheme, path and query are dropped, and the host is
        // stored once, as storedHosts later shows.
        DialogHelper.addToFilter(context, "https://ads.example.com/banner?id=1");
        DialogHelper.addToFilter(context, "http://ads.example.com/other");
        assertTrue(DialogHelper.isInFilter("https://ads.example.com/"));
        assertFalse(DialogHelper.isInFilter("https://example.com/"));
        assertEquals(Arrays.asList("old.example.org", "ads.example.com"), storedHosts(dao));

        // Removing by any URL on the host drops it both from memory and from the table.
        DialogHelper.removeFromFilter(context, "https://old.example.org/");
        assertFalse(DialogHelper.isInFilter("https://old.example.org/page"));
        assertEquals(Arrays.asList("ads.example.com"), storedHosts(dao));
    }

    private static List<String> storedHosts(HistoryDao dao) {
        dao.openDatabase(false);
        // Ordered by rowid, so the list follows insertion order with the seeded host first.
        Cursor cursor = dao.database.query("black_list_table", new String[]{"black_domain"}, null, null, null, null, "rowid");
        List<String> hosts = new ArrayList<>();
        while (cursor.moveToNext()) {
            hosts.add(cursor.getString(0));
        }
        cursor.close();
        dao.dbHelper.close();
        return hosts;
    }
}
