/*
 * Keeps a set of blocked hosts that mirrors the black_list_table rows. load fills the set from the
 * table once, and later adds and removes change both the set and the table, so lookups never hit
 * the database. Every URL passes through hostOf, so entries and lookups compare hosts, not full
 * URLs.
 */
package app.browser.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.browser.navigation.db.HistoryDbHelper;
import com.renlario.fast.web.browser.utils.SettingsActivity;
import shared.data.DatabaseHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The domain filter (blacklist): the hosts stored in black_list_table(black_domain), which the
 * blacklist screen lists and deletes by host, and held in blockedDomains for lookups. URLs are
 * reduced to their host before they are stored or looked up.
 */
public final class DialogHelper {
    /**
     * Shared by the whole process; holds hosts, or the raw text when hostOf found no host.
     */
    public static final Set<String> blockedDomains = new HashSet<>();
    /** Whether blockedDomains holds the table yet; a new process (or test) starts without it. */
    static boolean loaded;

    public static boolean isInFilter(String url) {
        // Without a context the table is read through the shared HistoryDao's context.
        if (!loaded && DatabaseHolder.instance != null) {
            load(DatabaseHolder.instance.dbHelper.context);
        }
        return blockedDomains.contains(hostOf(url));
    }

    public static void addToFilter(Context context, String url) {
        load(context);
        String host = hostOf(url);
        // HashSet.add returns false for a host already present, so a duplicate adds no second row;
        // a null host is never stored.
        if (host != null && blockedDomains.add(host)) {
            ContentValues values = new ContentValues();
            values.put("black_domain", host);
            HistoryDbHelper helper = new HistoryDbHelper(context);
            // A fresh helper is opened and closed for this single insert.
            helper.getWritableDatabase().insert("black_list_table", null, values);
            helper.close();
        }
    }

    public static void removeFromFilter(Context context, String url) {
        load(context);
        String host = hostOf(url);
        if (host == null) {
            return;
        }
        // The host leaves the set even when no row matches; the delete removes every row holding
        // this host.
        blockedDomains.remove(host);
        HistoryDbHelper helper = new HistoryDbHelper(context);
        helper.getWritableDatabase().delete("black_list_table", "black_domain = ?", new String[]{host});
        helper.close();
    }

    /**
     * Only clears the activity's dialog reference; it does not dismiss the dialog.
     */
    public static void clearDialog(SettingsActivity activity) {
        activity.dialog = null;
    }

    /** Reads the table into blockedDomains once; later changes go to both. */
    private static void load(Context context) {
        if (loaded) {
            return;
        }
        HistoryDbHelper helper = new HistoryDbHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        // All rows are read in table order; duplicates in the table collapse into one entry in the
        // set.
        Cursor cursor = database.query("black_list_table", new String[]{"black_domain"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            blockedDomains.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        // Set only after the cursor has been read fully, so an exception during the read leaves
        // loaded false and a later call reads again.
        loaded = true;
    }

    /**
     * The host of a URL, the text itself when it has no scheme to parse a host from, or null for
     * no text (the history screen's day rows select as "").
     */
    private static String hostOf(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }
}
