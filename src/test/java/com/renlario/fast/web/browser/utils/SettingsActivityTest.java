/*
 * Robolectric tests that open the browser's settings screen from the menu sheet and check where
 * each stored switch or dialog choice takes effect. Those places are the page view's settings, the
 * cookie manager, the web-view client, toolbar flings, night mode, the download manager's
 * configuration, window alpha, the clear-on-exit service and the download folder. Most tests seed
 * or flip preferences, then make the browser re-read them, either by pausing and resuming an
 * activity or by re-running the application's onCreate. The browser keeps static state that
 * outlives one test, so reset() returns it to known defaults before every test.
 */
package com.renlario.fast.web.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import app.browser.dialogs.DialogHelper;
import app.browser.handlers.BrowserGestureListener;
import app.browser.menu.BrowserWebView;
import app.browser.navigation.db.HistoryDao;
import app.browser.ui.DeckTabFragment;
import app.browser.ui.SecretTabFragment;
import app.download.core.DownloadConfig;
import app.download.core.DownloadManager;
import com.renlario.fast.web.browser.BlacklistActivity;
import com.renlario.fast.web.browser.ClearDataActivity;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.Start;
import com.renlario.fast.web.browser.backgroungTask.ClearService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/** The settings screen, opened from the browser's menu, and where each setting takes effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The application's default preferences: tests seed them before launch and read back what the
     * settings screen wrote.
     */
    private SharedPreferences prefs;

    @Before
    public void reset() throws Exception {
        // The broadcast manager is a process-wide singleton: it would still hold earlier tests' browsers.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private, so it is opened by reflection before being cleared.
        broadcasts.setAccessible(true);
        // With the static instance null, the next getInstance builds a fresh manager without
        // receivers registered by earlier browsers.
        broadcasts.set(null, null);
        // The static tab lists would otherwise hand a new browser the tabs of the previous test.
        DeckTabFragment.tabs.clear();
        SecretTabFragment.tabs.clear();
        // These flags start true, so a test that stores false before launch can prove the browser
        // read the stored value.
        MainBrowser.adBlockEnabled = MainBrowser.redirectBlockEnabled = MainBrowser.doNotTrackEnabled = true;
        MainBrowser.downloadTreeUri = null;
        MainBrowser.savedTabIds.clear();
        MainBrowser.touchedLinkUrl = "";
        MainBrowser.currentTabIndex = MainBrowser.previousTabIndex = 0;
        // Fetched after the static reset; the same preferences object is what the browser and the
        // settings screen use in this process.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the browser and waits for its first tab, however busy the machine is. */
    private static MainBrowser launch(String text) throws InterruptedException {
        // Start.launch may return before the first tab and the menu sheet exist, so the loop below
        // waits for both.
        MainBrowser browser = Start.launch(text);
        // Gives up after 100 rounds of settle(50) and returns anyway; a test then fails on the
        // null tab or sheet rather than hanging.
        for (int i = 0; i < 100 && (browser.currentTab == null || browser.menuDialog == null); i++) {
            Start.settle(50);
        }
        return browser;
    }

    /** Opens the settings screen through the menu sheet's Settings cell, and lets its restore run. */
    private static SettingsActivity open(MainBrowser browser) {
        // The sheet is shown first so that its Settings cell exists and can be found and clicked.
        browser.menuDialog.show();
        browser.menuDialog.findViewById(R.id.settings_nav).performClick();
        // The click only records the intent on the browser's shadow; nothing starts until the test
        // builds the activity from it.
        Intent started = shadowOf(browser).getNextStartedActivity();
        // Building from the recorded intent keeps any extras the menu put on it; setup runs
        // create, start and resume.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // Runs main-looper tasks posted up to 250 ms ahead, which is where the screen restores its
        // switches and sets ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return settings;
    }

    /** Back from another screen: the activity is paused and resumed. */
    private static void resume(Activity activity) throws InterruptedException {
        // Pausing and then resuming drives onResume, the point where the browser applies
        // preferences changed on another screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Start.settle(100);
    }

    /** Opens the dialog behind a row of the screen. */
    private static AlertDialog dialog(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        // Relies on the row opening an AlertDialog; otherwise this returns whatever dialog was
        // shown last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A tap on a dialog's view; the dialog's dismiss listeners run. */
    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Dismiss callbacks are delivered through the main looper, so it is idled before the test
        // checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends a drag of the seek bar at the given position, as the user's finger does. */
    private static void drag(SeekBar seekBar, int progress) {
        // setProgress alone reports a change but not the end of a touch, and the dialog acts on
        // the end of the touch, so the listener is called directly.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    /** The App starts again and reads its download configuration; one value of it. */
    private static Object downloadConfig(String name) throws Exception {
        // Re-running the application's onCreate rebuilds the download configuration from the
        // preferences as they are now.
        RuntimeEnvironment.getApplication().onCreate();
        // The configuration is private to DownloadManager.Impl, and DownloadManager.INSTANCE is
        // read as that Impl below.
        Field config = DownloadManager.Impl.class.getDeclaredField("config");
        config.setAccessible(true);
        Field field = DownloadConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        // Primitive fields come back boxed, so callers compare against Boolean, Integer or enum
        // values.
        return field.get(config.get(DownloadManager.INSTANCE));
    }

    /**
     * A bare GET request; only the URL, main-frame and redirect flags vary between calls.
     */
    private static WebResourceRequest request(String url, boolean mainFrame, boolean redirect) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return redirect; }
            // No gesture, so a redirect looks as though no user tap started it.
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void opensFromTheMenuRestoresEachSwitchAndOpensItsRows() throws Exception {
        // Nine switches are stored off and five on before launch, so each switch can be checked
        // against a known value that is not its default.
        SharedPreferences.Editor stored = prefs.edit();
        for (String key : new String[]{"sp_javascript", "sp_cookies", "sp_location", "hide toolbar", "auto_resume",
                "adblocking", "follow_system", "doNotTrack", "block_redirect"}) {
            stored.putBoolean(key, false);
        }
        for (String key : new String[]{"multi_wind", "push", "ssl", "auto_start", "wifi_only"}) {
            stored.putBoolean(key, true);
        }
        // commit writes synchronously, so the values are in place before the browser starts
        // reading them.
        stored.commit();
        MainBrowser browser = launch(null);
        // The browser's own flags start from the stored switches.
        assertFalse(MainBrowser.adBlockEnabled || MainBrowser.redirectBlockEnabled || MainBrowser.doNotTrackEnabled);

        SettingsActivity settings = open(browser);
        assertTrue(settings.ready);
        assertFalse(settings.isFinishing());
        SwitchCompat[] off = {settings.javascriptSwitch, settings.cookiesSwitch, settings.locationSwitch,
                settings.hideToolbarSwitch, settings.autoResumeSwitch, settings.adBlockingSwitch,
                settings.followSystemSwitch, settings.doNotTrackSwitch, settings.blockRedirectionSwitch};
        for (SwitchCompat s : off) {
            // The switch's label is the failure message, so a failing check names the switch.
            assertFalse(s.getText().toString(), s.isChecked());
        }
        SwitchCompat[] on = {settings.multiWindowSwitch, settings.downloadNotificationSwitch, settings.sslSwitch,
                settings.autoStartSwitch, settings.wifiOnlySwitch};
        for (SwitchCompat s : on) {
            assertTrue(s.getText().toString(), s.isChecked());
        }
        // Opening the screen must not write the switch back to its default.
        assertFalse(prefs.getBoolean("hide toolbar", true));
        // With no stored task count, the summary shows 2, the same value the seek bar starts at in
        // the max-tasks test.
        assertEquals("2", ((TextView) settings.findViewById(R.id.maxTaskSum)).getText().toString());
        // No download tree has been chosen, because reset() cleared downloadTreeUri.
        assertEquals("Not set", ((TextView) settings.findViewById(R.id.path_sum)).getText().toString());

        ShadowActivity screen = shadowOf(settings);
        // Started activities queue on the shadow in order, so each getNextStartedActivity matches
        // the click just before it.
        settings.findViewById(R.id.clear_data_main).performClick();
        assertEquals(ClearDataActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.blacklist).performClick();
        assertEquals(BlacklistActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertFalse(settings.findViewById(R.id.about_us).isEnabled());
    }

    @Test
    public void generalSwitchesReachTheTabsWhenTheBrowserResumes() throws Exception {
        MainBrowser browser = launch(null);
        SettingsActivity settings = open(browser);
        // Each click flips its switch from its default: JavaScript, cookies and location go off,
        // multiple windows goes on.
        settings.javascriptSwitch.performClick();
        settings.cookiesSwitch.performClick();
        settings.locationSwitch.performClick();
        settings.multiWindowSwitch.performClick();
        // The preference is written at click time, before the browser resumes.
        assertFalse(prefs.getBoolean(settings.getString(R.string.sp_javascript), true));
        resume(browser);
        // The default of -1 would show the key missing; 0 means the browser applied the change on
        // resume and left the marker at 0.
        assertEquals(0, prefs.getInt("general_change", -1));
        // The existing tab's page view is updated in place and is not rebuilt.
        BrowserWebView web = browser.currentTab.webView;
        assertFalse(web.getSettings().getJavaScriptEnabled());
        // Geolocation is only readable through Robolectric's fake settings class, hence the cast.
        assertFalse(((RoboWebSettings) web.getSettings()).getGeolocationEnabled());
        assertFalse(CookieManager.getInstance().acceptCookie());
        // Multiple windows is read when a tab's page view is made.
        browser.addNewTab("https://example.com/");
        // The new tab gets a fresh page view, which reads the multiple-windows switch as it is
        // built.
        Start.settle(200);
        assertTrue(browser.currentTab.webView.getSettings().supportMultipleWindows());
    }

    @Test
    public void hideToolbarSwitchDecidesWhetherAnUpwardFlingHidesTheBar() throws Exception {
        MainBrowser browser = launch("https://example.com/");
        BrowserWebView web = browser.currentTab.webView;
        // Called by hand so that the tab treats the page as loaded before any fling.
        web.getWebViewClient().onPageFinished(web, "https://example.com/");
        // Built directly on the current page view and browser, so the test can call onFling itself
        // with no motion events.
        BrowserGestureListener gestures = new BrowserGestureListener(web, browser);
        SettingsActivity settings = open(browser);
        // Hiding the toolbar is on by default, so this click turns it off.
        settings.hideToolbarSwitch.performClick();
        assertFalse(prefs.getBoolean("hide toolbar", true));
        resume(browser);
        // A vertical velocity of -2000 is an upward fling; the null events mean the listener only
        // uses the velocities.
        gestures.onFling(null, null, 0, -2000);
        // No animation set means the bar was left in place.
        assertNull(browser.toolbar.getAnimation());
        // This second flip takes effect without a resume, and the next fling starts the hide
        // animation.
        settings.hideToolbarSwitch.performClick();
        gestures.onFling(null, null, 0, -2000);
        assertNotNull(browser.toolbar.getAnimation());
    }

    @Test
    public void webSwitchesDecideWhatTheTabBlocksSendsAndAsks() throws Exception {
        MainBrowser browser = launch(null);
        BrowserWebView web = browser.currentTab.webView;
        WebViewClient client = web.getWebViewClient();
        // The host is added to the shared filter and removed in the finally block, so later tests
        // never see it.
        DialogHelper.addToFilter(browser, "https://ads.settings.test/");
        // A one-element array, because the anonymous handler cannot assign a local variable.
        boolean[] proceeded = new boolean[1];
        // Records whether the client chose proceed or cancel.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
            @Override public void cancel() { proceeded[0] = false; }
        };
        // An untrusted-certificate error for a host the test never loads.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", (Date) null, null), "https://bad.test/");
        try {
            // With ad blocking on, a sub-frame request to a filtered host gets a replacement
            // response instead of null.
            assertNotNull(client.shouldInterceptRequest(web, request("https://ads.settings.test/a.js", false, false)));
            // With redirect blocking on, a main-frame redirect is overridden, so the page view
            // does not follow it.
            assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.org/", true, true)));
            web.loadUrl("https://example.com/");
            // Do Not Track is on, so loads carry the header DNT: 1.
            assertEquals("1", shadowOf(web).getLastAdditionalHttpHeaders().get("DNT"));
            // Captured so the test can show that no new dialog appears for the SSL error.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            client.onReceivedSslError(web, handler, error);
            assertFalse(proceeded[0]);
            // With the SSL switch in its default state, the error is cancelled silently.
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

            SettingsActivity settings = open(browser);
            // These four switches take effect on the live client at once, with no resume of the
            // browser in between.
            settings.adBlockingSwitch.performClick();
            settings.blockRedirectionSwitch.performClick();
            settings.doNotTrackSwitch.performClick();
            settings.sslSwitch.performClick();
            assertNull(client.shouldInterceptRequest(web, request("https://ads.settings.test/a.js", false, false)));
            assertFalse(client.shouldOverrideUrlLoading(web, request("https://example.org/", true, true)));
            web.loadUrl("https://example.com/b");
            // With Do Not Track off, the load carries no extra headers at all.
            assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
            client.onReceivedSslError(web, handler, error);
            // Now the error shows a dialog, and its positive button lets the page proceed.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The button's handler runs through the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(proceeded[0]);
        } finally {
            DialogHelper.removeFromFilter(browser, "https://ads.settings.test/");
        }
    }

    @Test
    public void notificationsAndThemeSwitchesTakeEffectWhenTheBrowserResumes() throws Exception {
        MainBrowser browser = launch(null);
        // Notifications are off and the night mode follows the system by default.
        assertFalse(browser.notificationsEnabled);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        SettingsActivity settings = open(browser);
        settings.downloadNotificationSwitch.performClick();
        settings.followSystemSwitch.performClick();
        // Turning "follow system" off closes the screen.
        assertTrue(settings.isFinishing());
        resume(browser);
        // The notification switch is applied only once the browser resumes.
        assertTrue(browser.notificationsEnabled);
        // The menu's light theme now applies instead of the system's.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void downloadSwitchesConfigureTheDownloadManagerAtTheNextStart() throws Exception {
        SettingsActivity settings = open(launch(null));
        // Auto-resume goes off, while auto-start and Wi-Fi only go on, each flipping its default.
        settings.autoResumeSwitch.performClick();
        settings.autoStartSwitch.performClick();
        settings.wifiOnlySwitch.performClick();
        // Each read re-runs the application's start, which reads the values the clicks stored.
        assertEquals(false, downloadConfig("autoResume"));
        assertEquals(true, downloadConfig("autoStart"));
        assertEquals(DownloadConfig.NetworkType.WIFI_ONLY, downloadConfig("networkType"));
    }

    @Test
    public void maxTasksDialogSavesANumberAndKeepsItWhenZeroIsChosen() throws Exception {
        SettingsActivity settings = open(launch(null));
        AlertDialog dialog = dialog(settings, R.id.maxTasks);
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        TextView label = dialog.findViewById(R.id.progress);
        // The bar starts at the default count of 2.
        assertEquals(2, seekBar.getProgress());
        // Ending the drag at 4 updates the label at once, before OK is pressed.
        drag(seekBar, 4);
        assertEquals("4", label.getText().toString());
        // OK stores the count and updates the row's summary.
        click(dialog, R.id.button_ok);
        assertEquals("4", ((TextView) settings.findViewById(R.id.maxTaskSum)).getText().toString());

        dialog = dialog(settings, R.id.maxTasks);
        // Zero is then chosen and the dialog cancelled; the stored count stays at 4.
        drag((SeekBar) dialog.findViewById(R.id.seekBar), 0);
        click(dialog, R.id.button_cancel);
        // The count is kept as a string under max_tasks.
        assertEquals("4", prefs.getString("max_tasks", null));
        assertEquals("4", ((TextView) settings.findViewById(R.id.maxTaskSum)).getText().toString());
        // After a restart, the download manager runs at most four downloads at once.
        assertEquals(4, downloadConfig("concurrentLimit"));
    }

    @Test
    public void brightnessDialogSetsTheWindowAlphaOfDarkScreensWithAFloor() throws Exception {
        // The brightness level applies to the dark theme, so it is switched on before launch.
        prefs.edit().putBoolean("Dark Theme", true).commit();
        SettingsActivity settings = open(launch(null));
        // With no level stored yet, a dark screen opens at alpha 0.5.
        assertEquals(0.5f, settings.getWindow().getAttributes().alpha, 0.001f);
        AlertDialog dialog = dialog(settings, R.id.brightness);
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        TextView label = dialog.findViewById(R.id.progress);
        // Progress 128 gives an alpha of 128 / 255 ≈ 0.502, and 128 is stored under pro.
        seekBar.setProgress(128);
        assertEquals(128 / 255f, settings.getWindow().getAttributes().alpha, 0.001f);
        assertEquals(128, prefs.getInt("pro", 0));
        // Progress 10 would give 10 / 255 ≈ 0.04, below the floor, so alpha is held at 0.2.
        seekBar.setProgress(10);
        assertEquals(0.2f, settings.getWindow().getAttributes().alpha, 0.001f);
        // The floored level is stored as 51, since 0.2 × 255 = 51.
        assertEquals(51, prefs.getInt("pro", 0));
        // The label shows the level as a percentage: 51 / 255 = 20.
        assertEquals("%20", label.getText().toString());
        // Cancel closes the dialog but keeps the level already stored.
        click(dialog, R.id.button_cancel);
        assertFalse(dialog.isShowing());
        // The next screen opens at the saved level.
        ClearDataActivity next = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        // The other screen reads pro as 51, which gives 51 / 255 = 0.2.
        assertEquals(0.2f, next.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void filterDialogSavesTheChosenListAndShowsItChecked() throws Exception {
        SettingsActivity settings = open(launch(null));
        AlertDialog dialog = dialog(settings, R.id.ad_blocking_filters);
        ListView list = dialog.findViewById(R.id.ad_blocking_filter_listView);
        // The dialog lists 16 filter lists.
        assertEquals(16, list.getAdapter().getCount());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().length() > 0);
        // getView with no view to reuse builds a fresh row each time; a click on it still reaches
        // the row's listener.
        list.getAdapter().getView(3, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen row's URL is stored under ab_hosts.
        assertEquals(settings.filters.get(3).url, prefs.getString("ab_hosts", null));
        assertFalse(dialog.isShowing());
        // The screen drops its reference to the dialog once the dialog closes.
        assertNull(settings.dialog);

        dialog = dialog(settings, R.id.ad_blocking_filters);
        list = dialog.findViewById(R.id.ad_blocking_filter_listView);
        // The reopened list checks only the stored row.
        assertTrue(((android.widget.RadioButton) list.getAdapter().getView(3, null, list)).isChecked());
        assertFalse(((android.widget.RadioButton) list.getAdapter().getView(0, null, list)).isChecked());
    }

    @Test
    public void clearOnExitChoicesAreClearedWhenTheBrowserCloses() throws Exception {
        MainBrowser browser = launch("https://example.com/");
        BrowserWebView web = browser.currentTab.webView;
        // Called by hand so the tab treats the visit as a finished page load.
        web.getWebViewClient().onPageFinished(web, "https://example.com/");
        HistoryDao dao = new HistoryDao(browser);
        dao.openDatabase(true);
        ContentValues bookmark = new ContentValues();
        bookmark.put("b_title", "Example");
        bookmark.put("b_url", "https://example.com/");
        // The bookmark is inserted straight into the table, so the test can prove bookmarks
        // survive when they were not chosen.
        dao.database.insert("bookmarks", null, bookmark);

        SettingsActivity settings = open(browser);
        AlertDialog dialog = dialog(settings, R.id.clear_on_exit_main);
        // History and cookies are ticked; bookmarks and cache stay unticked.
        dialog.findViewById(R.id.history).performClick();
        dialog.findViewById(R.id.cookies1).performClick();
        // OK stores one boolean per box and closes the dialog.
        click(dialog, R.id.button_ok);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("sp_clear_history_exit", false));
        assertTrue(prefs.getBoolean("sp_clear_cookies_exit", false));
        assertFalse(prefs.getBoolean("sp_clear_bookmarks_exit", false));
        // Reopened, the dialog shows the saved choices.
        dialog = dialog(settings, R.id.clear_on_exit_main);
        // Reopening the dialog restores the boxes from the stored values.
        assertTrue(((android.widget.CheckBox) dialog.findViewById(R.id.history)).isChecked());
        assertFalse(((android.widget.CheckBox) dialog.findViewById(R.id.cache)).isChecked());

        browser.finish();
        // Destroying the browser starts the clear service, which is recorded on the application's
        // shadow rather than run.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(browser);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClearService.class.getName(), service.getComponent().getClassName());
        // The service is built from the recorded intent and its start command is run with start id
        // 1.
        Robolectric.buildService(ClearService.class, service).create().startCommand(0, 1);
        // The database is reopened because the service changed it.
        dao.openDatabase(false);
        // The history table is empty and the bookmark is still there, matching the choices saved
        // above.
        assertEquals(0, DatabaseUtils.queryNumEntries(dao.database, "recordDb"));
        assertEquals(1, DatabaseUtils.queryNumEntries(dao.database, "bookmarks"));
        // Closed here so the database stays closed after the test.
        dao.dbHelper.close();
    }

    @Test
    public void downloadFolderIsPickedAsATreeWhoseNameShowsAndWhichDownloadsUse() throws Exception {
        // Registered under the external storage documents authority, so looking up the picked
        // tree's name reaches Folders.
        Robolectric.setupContentProvider(Folders.class, "com.android.externalstorage.documents");
        SettingsActivity settings = open(launch(null));
        settings.findViewById(R.id.download_path).performClick();
        // The row starts the system tree picker for a result rather than a plain activity.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        // Delivers the pick as the picker would, with the tree URI in the result's data.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // The summary is refreshed when the screen resumes.
        resume(settings);
        assertEquals(tree, MainBrowser.downloadTreeUri);
        // The tree is also stored as a string under uri in the fileSize preferences.
        assertEquals(tree.toString(), settings.getSharedPreferences("fileSize", 0).getString("uri", null));
        assertEquals("Download", ((TextView) settings.findViewById(R.id.path_sum)).getText().toString());
        // The download side saves into the last persisted tree.
        assertEquals(tree, settings.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** A documents provider that names every document "Download". */
    public static class Folders extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection; MatrixCursor.addRow throws
            // IllegalArgumentException unless that projection has exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Download"});
            return cursor;
        }
        /**
         * Every other operation does nothing, and no query reaches them.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
