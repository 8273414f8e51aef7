/*
 * Holds no state: every helper is static and acts only on what it is passed. Preference writes go
 * through apply, which updates the in-memory values at once and saves them to disk in the
 * background.
 */
package app.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import app.browser.navigation.db.HistoryDao;

/**
 * Small static helpers shared by the app's screens: row inflation, single preference writes,
 * string building, and two start-up steps (night mode from the preferences, the home tile seed).
 */
public final class AppUtils {
    /** URL of the "Add" home tile; getBooks sorts by URL, so the tile comes last. */
    private static final String ADD_TILE_URL = "zzzzzzzzzzzzz";

    /**
     * The inflater comes from parent's context, but the row is inflated against root, which
     * decides the layout params and whether the row is attached.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /**
     * apply never reports failure; the new value is readable from the same preferences straight
     * away.
     */
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends to the given builder, so its contents grow with each call. For example, builder b
     * from newBuilder("a") then concat(b, "b", "c") returns "abc" and leaves b holding "abc".
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * For example, formatKey("tab", 3) gives "tab3".
     */
    public static String formatKey(String prefix, int number) {
        return prefix + number;
    }

    /**
     * "follow_system" (default on) follows the system setting; otherwise "Dark Theme" picks night
     * or day.
     */
    public static void applyNightMode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // While follow_system is on, Dark Theme is ignored.
        if (preferences.getBoolean("follow_system", true)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (preferences.getBoolean("Dark Theme", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Puts the default home tiles into bookDb: the "Add" tile, with the same columns that
     * ClearBookmarksListener writes back after a clear. A tile already stored is not added twice.
     */
    public static void seedHomeTiles(Context context) {
        HistoryDao dao = new HistoryDao(context);
        dao.openDatabase(true);
        if (!dao.hasBook(ADD_TILE_URL)) {
            ContentValues values = new ContentValues();
            values.put("title", "Add");
            values.put("URL", ADD_TILE_URL);
            // The ordinal column holds the tile's icon file name.
            values.put("ordinal", "ic_add_white.png");
            dao.database.insert("bookDb", null, values);
        }
        dao.dbHelper.close();
    }
}
