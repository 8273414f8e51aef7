/*
 * Seeds one bookmark, one history row, a cookie and a cache file before booting the browser. It
 * then clears data either from the clear-data screen or by ending the browser with clear-on-exit
 * preferences, and counts what is left. The app only starts ClearService, so runStartedService
 * takes the started intent and runs that service by hand. The history database is reached through
 * one HistoryDao, opened and closed around each write or count.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;

import app.browser.navigation.db.HistoryDao;
import com.renlario.fast.web.browser.backgroungTask.ClearService;
import com.renlario.fast.web.browser.utils.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Clearing data: the choices of the clear-data screen, and those of "clear on exit" when the browser ends. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {
    ActivityController<MainBrowser> browser;
    Application app = RuntimeEnvironment.getApplication();
    HistoryDao dao = new HistoryDao(app);
    File cached;

    @Before
    public void start() throws Exception {
        MockActivity.saveBookmark(app, "https://a.example/", "A");
        dao.openDatabase(true);
        ContentValues values = new ContentValues();
        values.put("title", "A");
        values.put("URL", "https://a.example/");
        values.put("time", System.currentTimeMillis());
        // The history row is inserted straight into the recordDb table with title, URL and time
        // columns, without going through the browser.
        dao.database.insert("recordDb", null, values);
        dao.dbHelper.close();
        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        cached = new File(app.getCacheDir(), "page.tmp");
        // createNewFile must return true, so the file did not exist before. Its later absence can
        // therefore only come from clearing.
        assertTrue(cached.createNewFile());
        browser = Screens.boot();
    }

    @After
    public void close() {
        // The second test destroys and reboots the browser itself, so the controller is destroyed
        // here only if that has not happened yet.
        if (!browser.get().isDestroyed()) browser.destroy();
    }

    /** Runs the service the app has started last. */
    void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // The intent must target ClearService, so a service started for any other reason fails
        // here instead of being run.
        assertEquals(ClearService.class.getName(), intent.getComponent().getClassName());
        // Robolectric runs onCreate and then onStartCommand (flags 0, start id 1) on the test
        // thread, with the intent the app sent.
        Robolectric.buildService(ClearService.class, intent).create().startCommand(0, 1);
    }

    int history() {
        dao.openDatabase(false);
        dao.history = null;
        int count = dao.getHistory().size();
        dao.dbHelper.close();
        return count;
    }

    int bookmarks() {
        dao.openDatabase(false);
        int count = dao.getBookmarks().size();
        dao.dbHelper.close();
        return count;
    }

    @Test
    public void theChoicesAreSavedAndClearEmptiesOnlyThose() throws Exception {
        Screens.menu(browser, R.id.settings_nav);
        SettingsActivity settings = Screens.follow(browser.get(), SettingsActivity.class, browser);
        settings.findViewById(R.id.clear_data_main).performClick();
        ClearDataActivity screen = Screens.follow(settings, ClearDataActivity.class, browser);
        // The three clicks toggle history, cookies and cache. A freshly built screen showing
        // history checked proves the choice was stored, not only held by the views.
        screen.historyCheckBox.performClick();
        screen.cookiesCheckBox.performClick();
        screen.cacheCheckBox.performClick();
        assertTrue(Robolectric.buildActivity(ClearDataActivity.class).setup().get().historyCheckBox.isChecked());

        screen.findViewById(R.id.clear_all_data).performClick();
        runStartedService();
        // Only the chosen kinds are gone: the history count drops to 0, the cookie and the cache
        // file are removed, and the one bookmark is kept.
        assertEquals(0, history());
        assertEquals(1, bookmarks());
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));
        assertFalse(cached.exists());
        assertEquals("Data cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheBrowserClearsWhatClearOnExitChose() throws Exception {
        // Bookmarks are chosen on the clear-data screen but not for exit, and history is chosen
        // for exit. The exit run must therefore clear history while the bookmark and the cache
        // file survive.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("sp_clear_bookmarks", true)
                .putBoolean("sp_clear_bookmarks_exit", false)
                .putBoolean("sp_clear_history_exit", true).apply();
        // A destroy without finish() starts no service, so clearing on exit depends on the
        // activity finishing.
        browser.destroy();
        assertNull(shadowOf(app).getNextStartedService());

        browser = Screens.boot();
        browser.get().finish();
        browser.pause().stop().destroy();
        runStartedService();
        assertEquals(0, history());
        assertEquals(1, bookmarks());
        assertTrue(cached.exists());
    }
}
