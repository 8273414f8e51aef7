/*
 * Checks the bookmarks screen reached from the toolbar star. Two bookmarks are stored before the
 * browser boots. open clicks the star and takes the started MockActivity, and each test then taps
 * rows, long-presses into selection mode or uses a row's popup menu. Results return to the browser
 * through Screens.deliver. stored reads the table through a fresh HistoryDao, so assertions see
 * what was written rather than the adapter's copy. The browser is destroyed after every test.
 */
package com.renlario.fast.web.browser;

import static com.renlario.fast.web.browser.Screens.popupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;

import app.browser.model.Bookmark;
import app.browser.model.StringPair;
import app.browser.navigation.db.HistoryDao;
import app.browser.ui.DeckTabFragment;
import app.browser.ui.SecretTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The bookmarks screen, opened by the toolbar's star; its results go back to the browser. */
@RunWith(RobolectricTestRunner.class)
public class MockActivityTest {
    /**
     * Kept as a controller so tests can resume the browser and close can destroy it.
     */
    ActivityController<MainBrowser> browser;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws InterruptedException {
        // Saved before boot, so row 0 is A and row 1 is B when the screen first loads, as the tap
        // test relies on.
        MockActivity.saveBookmark(app, "https://a.example/", "A");
        MockActivity.saveBookmark(app, "https://b.example/", "B");
        browser = Screens.boot();
    }

    @After
    public void close() {
        browser.destroy();
    }

    /**
     * Clicking the star starts MockActivity from the browser; this returns the screen
     * Screens.follow yields for it.
     */
    MockActivity open() {
        browser.get().findViewById(R.id.star).performClick();
        return Screens.follow(browser.get(), MockActivity.class, browser);
    }

    View row(MockActivity screen, int position) {
        return Screens.row(screen.bookmarkList, position);
    }

    /**
     * Runs an action-mode menu item by id as if tapped, then settles for 100 ms. actionMode exists
     * only once a row is selected, so a row must be long-pressed or selected first.
     */
    void action(MockActivity screen, int id) throws InterruptedException {
        screen.actionMode.getMenu().performIdentifierAction(id, 0);
        Start.settle(100);
    }

    /**
     * Opens its own DAO and closes its helper afterwards, so each call reads the current table and
     * leaves no connection open.
     */
    List<StringPair> stored() {
        HistoryDao dao = new HistoryDao(app);
        dao.openDatabase(false);
        List<StringPair> list = dao.getBookmarks();
        dao.dbHelper.close();
        return list;
    }

    @Test
    public void tapOpensTheBookmarkInTheBrowser() throws Exception {
        MockActivity screen = open();
        assertEquals(2, screen.bookmarkList.getAdapter().getItemCount());
        // Tapping row 1 finishes the screen with B as its result; delivered to the browser, it
        // loads in the current tab.
        row(screen, 1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("https://b.example/", Screens.deliver(screen, browser).currentTab.webView.getUrl());
    }

    @Test
    public void longPressSelectsAndSelectAllThenDeleteEmptiesTheListAfterConfirming() throws Exception {
        MockActivity screen = open();
        // The long press selects row 0 and starts selection mode. Tapping row 1 twice toggles it
        // on and off again, leaving one row selected.
        row(screen, 0).performLongClick();
        row(screen, 1).performClick();
        row(screen, 1).performClick();
        assertEquals(1, screen.adapter.getSelectedCount());
        // all selects both rows and delteItem asks for confirmation. The test expects an empty
        // store and the empty view after the dialog's button_cancel is clicked.
        action(screen, R.id.all);
        assertEquals(2, screen.adapter.getSelectedCount());
        action(screen, R.id.delteItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_cancel).performClick();
        Start.settle(300);
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, screen.noBookmarksView.getVisibility());
    }

    @Test
    public void backAfterSelectFromTheRowMenuEndsTheSelectionAndStays() throws Exception {
        MockActivity screen = open();
        // The row's editOptions popup offers select, which starts selection with that one row.
        // Back then ends selection mode, clears actionMode and the count, and keeps the screen
        // open.
        row(screen, 1).findViewById(R.id.editOptions).performClick();
        popupItem(R.id.select);
        assertEquals(1, screen.adapter.getSelectedCount());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertNull(screen.actionMode);
        assertEquals(0, screen.adapter.getSelectedCount());
    }

    @Test
    public void rowMenuEditsDeletesAndMakesAHomeTile() throws Exception {
        MockActivity screen = open();
        row(screen, 0).findViewById(R.id.editOptions).performClick();
        // Editing row 0 (A) saves the new title and URL. The edited bookmark is then second in
        // both the store and the list, so the checks read index 1.
        popupItem(R.id.edit);
        screen.confirmDialog.titleEdit.setText("A2");
        screen.confirmDialog.urlEdit.setText("https://a2.example/");
        screen.confirmDialog.okButton.performClick();
        assertEquals("https://a2.example/", stored().get(1).url);
        assertEquals("A2", ((android.widget.TextView) row(screen, 1).findViewById(R.id.textTitle)).getText().toString());

        row(screen, 0).findViewById(R.id.editOptions).performClick();
        popupItem(R.id.edit);
        // Editing B, now row 0, with the checkbox ticked adds it to the home tiles, which hasBook
        // confirms.
        screen.confirmDialog.checkBox.performClick();
        screen.confirmDialog.okButton.performClick();
        HistoryDao dao = new HistoryDao(app);
        dao.openDatabase(false);
        assertTrue(dao.hasBook("https://b.example/"));
        dao.dbHelper.close();

        row(screen, 0).findViewById(R.id.editOptions).performClick();
        // del removes row 0 at once, with no confirmation, from both the store and the list.
        popupItem(R.id.del);
        assertEquals(1, stored().size());
        assertEquals(1, screen.bookmarkList.getAdapter().getItemCount());

        // Back at home, the new tile stands next to Add and opens its page.
        browser.resume();
        Start.settle(300);
        List<Bookmark> tiles = browser.get().homeAdapter.items;
        assertEquals(2, tiles.size());
        // The tile order is not assumed, so B's index is looked up before its card is clicked.
        int tile = "https://b.example/".equals(tiles.get(0).url) ? 0 : 1;
        Screens.row(browser.get().homeList, tile).findViewById(R.id.cardView1).performClick();
        assertEquals("https://b.example/", browser.get().currentTab.getWebUrl());
    }

    @Test
    public void selectionOpensInANewNormalOrPrivateTab() throws Exception {
        MockActivity screen = open();
        // new_tabIn opens the selection in a private tab and new_tab in a normal one. The screen
        // is opened again between the two because the first choice finishes it.
        row(screen, 0).performLongClick();
        action(screen, R.id.new_tabIn);
        MainBrowser main = Screens.deliver(screen, browser);
        assertTrue(SecretTabFragment.tabs.contains(main.currentTab));
        assertEquals("https://a.example/", main.currentTab.webView.getUrl());

        screen = open();
        row(screen, 1).performLongClick();
        action(screen, R.id.new_tab);
        main = Screens.deliver(screen, browser);
        assertTrue(DeckTabFragment.tabs.contains(main.currentTab));
        assertEquals("https://b.example/", main.currentTab.webView.getUrl());
    }
}
