/*
 * Tests the browser's home screen on a 360×640 dp xhdpi screen: the grid of tiles, adding a tile,
 * the bookmark star and the lock icon. Each test starts a fresh browser with Start.launch(null).
 * open drives the current tab to an address and completes the load with Start.finishLoad, so the
 * toolbar shows a loaded page. tile finds grid entries by their visible title, and bookmarked
 * checks the bookmark table through its own HistoryDao.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.browser.menu.InputDialog;
import app.browser.navigation.db.HistoryDao;
import app.browser.ui.DeckTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Date;

/** The home screen the app starts to, its tiles, and the page controls of its toolbar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {
    private MainBrowser browser;

    @Before
    public void start() throws Exception {
        browser = Start.launch(null);
    }

    private void open(String url) {
        browser.currentTab.navigateTo(url);
        Start.finishLoad(browser);
    }

    /** The tile of the home grid that shows the title. */
    private View tile(String title) {
        // Scans only the grid's attached child views, so a tile that is not laid out is not found
        // and null comes back.
        for (int i = 0; i < browser.homeList.getChildCount(); i++) {
            View tile = browser.homeList.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.titl)).getText().toString().equals(title)) {
                // Returns the card inside the tile, the view whose click the tests use.
                return tile.findViewById(R.id.cardView1);
            }
        }
        return null;
    }

    private boolean bookmarked(String url) {
        HistoryDao dao = new HistoryDao(browser);
        // Opened writable for the lookup and closed after it, so each check uses a fresh
        // connection.
        dao.openDatabase(true);
        boolean found = dao.hasBookmark(url);
        dao.dbHelper.close();
        return found;
    }

    @Test
    public void startsToHomeWithTheDefaultTilesAndTheAddressBar() {
        assertEquals(View.VISIBLE, browser.homeList.getVisibility());
        // With no saved sites, the grid holds only the "Add" tile.
        assertEquals(1, browser.homeAdapter.getItemCount());
        assertNotNull(tile("Add"));
        // With no page loaded, the bar shows the search prompt and the engine icon but no star,
        // and the single tab has no address.
        assertEquals(browser.getString(R.string.search_or_type_url), browser.urlText.getText().toString());
        assertEquals(View.VISIBLE, browser.searchEngineIcon.getVisibility());
        assertEquals(View.GONE, browser.bookmarkStar.getVisibility());
        assertEquals(1, DeckTabFragment.tabs.size());
        assertEquals("1", browser.tabCountText.getText().toString());
        assertNull(browser.currentTab.getWebUrl());
    }

    @Test
    public void sharedWordsOpenTheEnginesSearch() throws Exception {
        // Launching with shared text instead of null turns plain words into a search on the
        // default engine.
        browser = Start.launch("kittens");
        assertEquals("https://www.google.com/search?q=kittens", browser.currentTab.getWebUrl());
    }

    @Test
    public void addTileAddsATileThatOpensItsSite() throws Exception {
        Start.settle(600); // the grid builds its add dialog half a second after it is made
        tile("Add").performClick();
        InputDialog dialog = browser.homeAdapter.editDialog;
        assertTrue(dialog.dialog.isShowing());
        // The answers' labels are dark on the day theme's white dialog.
        assertTrue(Color.luminance(dialog.okButton.getCurrentTextColor()) < 0.5f);
        assertTrue(Color.luminance(dialog.cancelButton.getCurrentTextColor()) < 0.5f);
        // An empty entry adds nothing.
        dialog.okButton.performClick();
        // The empty entry is refused with a toast, and the tile count stays at one.
        assertEquals("Please type something", ShadowToast.getTextOfLatestToast());
        assertEquals(1, browser.homeAdapter.getItemCount());

        tile("Add").performClick();
        dialog.titleEdit.setText("Example");
        dialog.urlEdit.setText("example.org");
        dialog.okButton.performClick();
        Start.settle(200);
        // Two items: the new tile plus Add.
        assertEquals(2, browser.homeAdapter.getItemCount());

        tile("Example").performClick();
        assertEquals("https://example.org", browser.currentTab.getWebUrl());
    }

    @Test
    public void starAddsAndRemovesTheCurrentPage() {
        open("https://example.com/");
        assertEquals(View.VISIBLE, browser.bookmarkStar.getVisibility());
        // The star shows only once a page is loaded; each tap toggles the bookmark and its icon,
        // and adding one also shows a toast.
        browser.bookmarkStar.performClick();
        assertTrue(bookmarked("https://example.com/"));
        assertEquals(R.drawable.bk_star, shadowOf(browser.bookmarkStar.getDrawable()).getCreatedFromResId());
        assertEquals("https://example.com/ saved to bookmarks", ShadowToast.getTextOfLatestToast());

        browser.bookmarkStar.performClick();
        assertFalse(bookmarked("https://example.com/"));
        assertEquals(R.drawable.ic_star_, shadowOf(browser.bookmarkStar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lockIconShowsThePagesCertificate() throws Exception {
        open("https://example.com/");
        assertEquals(View.VISIBLE, browser.securityIcon.getVisibility());
        // An https page shows the lock icon.
        assertEquals(R.drawable.ic_https_black_24dp, shadowOf(browser.securityIcon.getDrawable()).getCreatedFromResId());
        browser.securityIcon.performClick();
        // The test web engine has no certificate at first, so a tap only shows a toast.
        assertEquals("Ssl certificate not available", ShadowToast.getTextOfLatestToast());

        // The web engine hands the page's certificate to the view.
        WebView view = browser.currentTab.webView;
        // mProvider is the view's engine; it is swapped for a proxy that returns the test
        // certificate from getCertificate and forwards every other method to the original engine.
        Object engine = ReflectionHelpers.getField(view, "mProvider");
        // Valid for one day from the epoch; the dialog's expiry field shows the end date.
        SslCertificate certificate = new SslCertificate("CN=example.com", "CN=Example CA", new Date(0), new Date(86400000L));
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("getCertificate") ? certificate : method.invoke(engine, args)));
        browser.securityIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("CN=Example CA", ((TextView) dialog.findViewById(R.id.issuedBy)).getText().toString());
        assertEquals("CN=example.com", ((TextView) dialog.findViewById(R.id.issuedTo)).getText().toString());
        // Both sides use Date.toString, so the check holds in any time zone.
        assertEquals(new Date(86400000L).toString(), ((TextView) dialog.findViewById(R.id.expireOn)).getText().toString());
    }
}
