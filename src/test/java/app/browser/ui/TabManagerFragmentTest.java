/*
 * Drives MainBrowser through Robolectric ActivityControllers kept in started, so destroyBrowsers
 * can tear each one down after the test. start() resets with Start.reset, launches with the
 * launcher intent, and waits in ready() until the first tab and the tab count exist. load() plays
 * a page load through the app's own WebChromeClient and WebViewClient, and card(), cardTitle() and
 * closeCard() reach into a DeckView card by child index. savedTabRows() reads saveRestoreTab
 * directly, and the static lists DeckTabFragment.tabs and SecretTabFragment.tabs hold the open
 * normal and private tabs the tests check.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.menu.BrowserWebView;
import app.browser.model.RecentSite;
import app.browser.navigation.db.HistoryDao;
import app.browser.navigation.db.HistoryDbHelper;
import app.browser.tabs.BrowserTab;

import com.brighttech.deckview.views.DeckView;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.Start;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tabs: the tab manager and its decks, new, switch, close, close all, private tabs, restore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabManagerFragmentTest {

    /**
     * Holds every controller start() built, in order, including browsers a test has already
     * destroyed itself.
     */
    private final List<ActivityController<MainBrowser>> started = new ArrayList<>();

    /** A browser left alive would still take the next test's broadcasts (LocalBroadcastManager is static). */
    @After
    public void destroyBrowsers() {
        for (ActivityController<MainBrowser> controller : started) {
            // A browser the test destroyed, as the restart test does, is skipped so it isn't
            // destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Waits for the layouts inflated in the background and the first tab, then lets posted work run. */
    private static void ready(MainBrowser browser) throws InterruptedException {
        // Polls up to 100 times, 100 ms each, for currentTab and tabCountText. It gives up
        // silently, leaving the later assertions to fail.
        for (int i = 0; i < 100 && (browser.currentTab == null || browser.tabCountText == null); i++) {
            Start.settle(100);
        }
        run(300);
    }

    /** Advances the main looper's clock, running what falls due. */
    private static void run(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due.
        // For example, run(500) runs anything posted with a delay of up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app as Start.launch does, keeping the controller for pause, new intents and destroy. */
    private ActivityController<MainBrowser> start() throws InterruptedException {
        Start.reset();
        ActivityController<MainBrowser> controller = Robolectric.buildActivity(MainBrowser.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The controller is recorded before ready() waits, so it is still torn down if waiting
        // throws.
        started.add(controller);
        ready(controller.get());
        return controller;
    }

    /** Loads url in the current tab; the page finishes through the app's clients, the engine records it. */
    private static void load(MainBrowser browser, String url) {
        // navigateTo starts the load, and the URL is then pushed onto the shadow's history, as a
        // real engine would record it.
        browser.currentTab.navigateTo(url);
        WebView webView = browser.currentTab.webView;
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        shadowOf(webView).pushEntryToHistory(url);
        // Progress 10, then finished, then progress 100 follows the order a real load reports in,
        // through the callbacks the app registered.
        chrome.onProgressChanged(webView, 10);
        webView.getWebViewClient().onPageFinished(webView, url);
        chrome.onProgressChanged(webView, 100);
        run(300);
    }

    private static void click(MainBrowser browser, int id) {
        browser.findViewById(id).performClick();
        run(500);
    }

    private static ViewGroup card(DeckView deck, int position) {
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out, so
        // only visible cards can be used.
        return (ViewGroup) deck.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String cardTitle(DeckView deck, int position) {
        // A card's first child is its header. The header's first child is the title and its second
        // is the close button that closeCard taps, while the card's second child is the thumbnail.
        return ((TextView) ((ViewGroup) card(deck, position).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private static void closeCard(DeckView deck, int position) {
        ((ViewGroup) card(deck, position).getChildAt(0)).getChildAt(1).performClick();
        run(500);
    }

    private static List<Integer> savedTabRows(Context context) {
        HistoryDbHelper helper = new HistoryDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Integer> ids = new ArrayList<>();
        // Rows are ordered by urlTab so lists compare without depending on insertion order. The
        // helper is closed after reading.
        try (Cursor cursor = db.query("saveRestoreTab", new String[]{"urlTab"}, null, null, null, null, "urlTab")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        helper.close();
        return ids;
    }

    @Test
    public void managerShowsACardPerTabAddsOneAndATapSwitches() throws Exception {
        MainBrowser browser = start().get();
        load(browser, "https://example.com/");
        BrowserTab first = browser.currentTab;

        browser.tabsButton.performClick();
        run(500);
        // The manager's addTab button adds the new tab at index 1, makes it current and updates
        // the count.
        click(browser, R.id.addTab);
        assertEquals(2, DeckTabFragment.tabs.size());
        assertNotSame(first, browser.currentTab);
        assertEquals(1, DeckTabFragment.tabs.indexOf(browser.currentTab));
        assertEquals("2", browser.tabCountText.getText().toString());

        browser.tabsButton.performClick();
        run(500);
        DeckView deck = browser.findViewById(R.id.deckParent);
        assertEquals(2, deck.getAdapter().getItemCount());
        // The loaded tab's card is titled with its address and the new tab's card with "Home".
        // Both cards get a thumbnail.
        assertEquals("https://example.com/", cardTitle(deck, 0));
        assertEquals("Home", cardTitle(deck, 1));
        assertNotNull(((ImageView) card(deck, 0).getChildAt(1)).getDrawable());
        assertNotNull(((ImageView) card(deck, 1).getChildAt(1)).getDrawable());
        Start.screenshot(browser, "tabs.png");

        // Tapping a card switches to its tab and closes the manager, and the address bar shows
        // that page again.
        card(deck, 0).performClick();
        run(500);
        assertSame(first, browser.currentTab);
        assertEquals(View.GONE, browser.fragmentContainer.getVisibility());
        assertTrue(browser.urlText.getText().toString().contains("example.com"));
    }

    @Test
    public void aPagesNewWindowAndTheNewTabIntentOpenCurrentTabs() throws Exception {
        ActivityController<MainBrowser> controller = start();
        MainBrowser browser = controller.get();

        BrowserWebView webView = browser.currentTab.webView;
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/"));
        // A link the user touched (user gesture true, anchor hit test) opens in a new tab that
        // becomes current at that link.
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, null);
        run(300);
        assertEquals(2, DeckTabFragment.tabs.size());
        assertSame(DeckTabFragment.tabs.get(1), browser.currentTab);
        assertEquals("https://example.org/", browser.currentTab.getWebUrl());

        // The new intent is delivered between pause and resume, as it would be to a running
        // activity. MULTI_ACTION_VIEW with the URL in EXTRA_TEXT opens a third tab, which becomes
        // current.
        controller.pause();
        controller.newIntent(new Intent("com.renlario.web.browser.MULTI_ACTION_VIEW").putExtra(Intent.EXTRA_TEXT, "https://example.net/"));
        controller.resume();
        run(300);
        assertEquals(3, DeckTabFragment.tabs.size());
        assertSame(DeckTabFragment.tabs.get(2), browser.currentTab);
        assertEquals("https://example.net/", browser.currentTab.getWebUrl());
        assertEquals("3", browser.tabCountText.getText().toString());
        // A window a script opens gets a new tab's WebView, not the link touched before.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Returning true tells the WebView that a window was supplied through the transport. The
        // new tab has no URL of its own.
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, false, message));
        assertEquals(4, DeckTabFragment.tabs.size());
        assertSame(browser.currentTab.webView, transport.getWebView());
        assertNull(browser.currentTab.getWebUrl());
    }

    @Test
    public void dismissingACardClosesItsTabAndTheLastLeavesAFreshTab() throws Exception {
        MainBrowser browser = start().get();
        load(browser, "https://example.com/");
        BrowserTab first = browser.currentTab;
        browser.addNewTab("https://example.org/");
        run(300);
        // Tab ids start at 0, and each open tab has one saveRestoreTab row keyed by its id.
        assertEquals(Arrays.asList(0, 1), savedTabRows(browser));

        browser.tabsButton.performClick();
        run(500);
        DeckView deck = browser.findViewById(R.id.deckParent);
        // Closing card 1 leaves the first tab current, drops row 1 and keeps the manager open.
        closeCard(deck, 1);
        assertEquals(Arrays.asList(first), DeckTabFragment.tabs);
        assertSame(first, browser.currentTab);
        assertEquals("1", browser.tabCountText.getText().toString());
        assertEquals(Arrays.asList(0), savedTabRows(browser));
        assertEquals(View.VISIBLE, browser.fragmentContainer.getVisibility());

        // Closing the last card opens a fresh tab with the next id, 2, rather than reusing 0, and
        // the manager closes.
        closeCard(deck, 0);
        assertEquals(1, DeckTabFragment.tabs.size());
        assertNotSame(first, browser.currentTab);
        assertNull(browser.currentTab.getWebUrl());
        assertEquals("1", browser.tabCountText.getText().toString());
        assertEquals(Arrays.asList(2), savedTabRows(browser));
        assertEquals(View.GONE, browser.fragmentContainer.getVisibility());
    }

    @Test
    public void closeAllAsksFirstThenClosesEveryTab() throws Exception {
        MainBrowser browser = start().get();
        browser.addNewTab("https://example.org/");
        run(300);
        browser.tabsButton.performClick();
        run(500);

        click(browser, R.id.clear_al);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The answers' labels are dark on the day theme's white dialog.
        assertTrue(Color.luminance(((Button) dialog.findViewById(R.id.button_ok)).getCurrentTextColor()) < 0.5f);
        assertTrue(Color.luminance(((Button) dialog.findViewById(R.id.button_cancel)).getCurrentTextColor()) < 0.5f);
        assertEquals(2, DeckTabFragment.tabs.size());

        // Clicking button_cancel closes every tab. One fresh tab without an address is left, saved
        // under id 2, and a toast reports it.
        dialog.findViewById(R.id.button_cancel).performClick();
        run(500);
        assertEquals(Arrays.asList(browser.currentTab), DeckTabFragment.tabs);
        assertNull(browser.currentTab.getWebUrl());
        assertEquals(Arrays.asList(2), savedTabRows(browser));
        assertEquals("All tabs closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateTabsHaveTheirOwnListAndAreNeitherSavedNorRecorded() throws Exception {
        MainBrowser browser = start().get();
        load(browser, "https://example.com/");
        BrowserTab normal = browser.currentTab;

        browser.tabsButton.performClick();
        run(500);
        // incognito_mode switches the manager to the private deck, so addTab there fills
        // SecretTabFragment.tabs. The count shows the size of the private list.
        click(browser, R.id.incognito_mode);
        click(browser, R.id.addTab);
        BrowserTab secret = browser.currentTab;
        assertEquals(Arrays.asList(secret), SecretTabFragment.tabs);
        assertEquals(Arrays.asList(normal), DeckTabFragment.tabs);
        assertEquals("1", browser.tabCountText.getText().toString());
        load(browser, "https://private.example/");
        browser.addNewTab(null);
        run(300);

        HistoryDao history = new HistoryDao(browser);
        history.openDatabase(false);
        List<String> visited = new ArrayList<>();
        // Only the normal tab's visit was recorded, and the private page left nothing.
        for (RecentSite site : history.getHistory()) {
            visited.add(site.pageTitle);
        }
        history.dbHelper.close();
        assertEquals(Arrays.asList("https://example.com/"), visited);
        // the normal tab, paused while private mode is on, is still saved
        assertEquals(Arrays.asList(normal.tabId), savedTabRows(browser));
        // Its state file under tabFile(tabId) exists as well.
        assertTrue(normal.webView.tabFile(normal.tabId).exists());

        browser.tabsButton.performClick();
        run(500);
        // par is the private deck. Closing its first card removes the private tab and deletes both
        // its tab file and the file stored under its id. The private tab added by addNewTab(null)
        // stays.
        DeckView deck = browser.findViewById(R.id.par);
        closeCard(deck, 0);
        assertEquals(1, SecretTabFragment.tabs.size());
        assertFalse(SecretTabFragment.tabs.contains(secret));
        assertFalse(secret.webView.tabFile(secret.tabId).exists());
        assertFalse(browser.getFileStreamPath(String.valueOf(secret.tabId)).exists());
    }

    @Test
    public void openTabsComeBackAfterARestart() throws Exception {
        ActivityController<MainBrowser> controller = start();
        MainBrowser browser = controller.get();
        load(browser, "https://example.com/");
        browser.addNewTab(null);
        run(300);
        load(browser, "https://example.org/");
        // The full pause, stop and destroy runs the app's shutdown path before the second start.
        controller.pause().stop().destroy();

        MainBrowser again = start().get();
        assertEquals(2, DeckTabFragment.tabs.size());
        // Restored tabs keep their ids and order, and the tab that was current is current again
        // with its address.
        assertEquals(0, DeckTabFragment.tabs.get(0).tabId);
        assertSame(DeckTabFragment.tabs.get(1), again.currentTab);
        assertEquals("https://example.org/", again.currentTab.getWebUrl());
        assertEquals("2", again.tabCountText.getText().toString());

        again.tabsButton.performClick();
        run(500);
        DeckView deck = again.findViewById(R.id.deckParent);
        assertEquals("https://example.com/", cardTitle(deck, 0));
        // Switching to the first restored tab brings back its saved address too.
        card(deck, 0).performClick();
        run(500);
        assertSame(DeckTabFragment.tabs.get(0), again.currentTab);
        assertEquals("https://example.com/", again.currentTab.getWebUrl());
    }
}
