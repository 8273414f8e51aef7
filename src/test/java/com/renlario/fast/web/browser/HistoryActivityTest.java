/*
 * Tests the browser's history screen against real rows in the app's history database. Each test
 * boots the browser with Screens.boot and destroys it afterwards. It writes visits straight into
 * the recordDb table with visit and opens the screen through the menu with open. It then drives
 * rows, the sticky day header and the action mode, checking the adapter, selectedUrls and the
 * stored row count. The topmost day's date appears only in timeView, while each later day gets its
 * own header row, which is counted among the selected items when its day is chosen.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.browser.dialogs.DialogHelper;
import app.browser.menu.BrowserWebView;
import app.browser.navigation.db.HistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** The history screen: rows written by the page client, grouped by day, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * One day in milliseconds, 86,400,000; visit subtracts whole days of it from now.
     */
    static final long DAY = 24 * 3600 * 1000L;
    ActivityController<MainBrowser> browser;
    /**
     * A separate handle on the history database, used to write rows and count them outside the
     * screen.
     */
    HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws InterruptedException {
        browser = Screens.boot();
    }

    @After
    public void close() {
        browser.destroy();
    }

    /** A visit written as the page client writes it, days ago. */
    void visit(String title, String url, int daysAgo) {
        // Opened writable for the insert and closed afterwards, so the screen opened later reads
        // the row from the database.
        dao.openDatabase(true);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("URL", url);
        // Example: daysAgo 2 stores now minus 172,800,000 ms, which lands under the date two days
        // back.
        values.put("time", System.currentTimeMillis() - daysAgo * DAY);
        dao.database.insert("recordDb", null, values);
        dao.dbHelper.close();
    }

    HistoryActivity open() {
        Screens.menu(browser, R.id.hist_nav);
        // The menu item starts HistoryActivity, and follow brings up that launched screen against
        // the browser controller.
        return Screens.follow(browser.get(), HistoryActivity.class, browser);
    }

    View row(HistoryActivity screen, int position) {
        return Screens.row(screen.historyList, position);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void action(HistoryActivity screen, int id) throws InterruptedException {
        // Items are fired through the action mode's menu as a tap would fire them, and 300 ms of
        // settling lets the result reach the list and the database.
        screen.actionMode.getMenu().performIdentifierAction(id, 0);
        Start.settle(300);
    }

    int stored() {
        dao.openDatabase(false);
        // history is cleared before getHistory runs, so the count is read from the table as it is
        // now.
        dao.history = null;
        int count = dao.getHistory().size();
        dao.dbHelper.close();
        return count;
    }

    @Test
    public void aLoadedPageIsListedUnderItsDayAndTappingARowOpensIt() throws Exception {
        visit("Old page", "https://old.example/", 2);
        BrowserWebView web = browser.get().currentTab.webView;
        web.loadUrl("https://new.example/");
        // Calling onPageFinished directly is how the page client records the new page, which then
        // joins the row written two days back.
        web.getWebViewClient().onPageFinished(web, "https://new.example/");

        HistoryActivity screen = open();
        // Three items: the new page, the header for two days ago, and the old page; today has no
        // header row, its date being shown in timeView.
        assertEquals(3, screen.historyItems.size());
        assertEquals("https://new.example/", text(row(screen, 0), R.id.textHistory));
        assertEquals("Old page", text(row(screen, 2), R.id.textTitle));
        assertEquals("https://old.example/", text(row(screen, 2), R.id.textHistory));
        // "yyy" still prints the full year; the pattern has to match the screen's own format for
        // the strings to compare equal.
        String oldDay = new SimpleDateFormat("EEEE, dd MMM yyy", Locale.getDefault())
                .format(System.currentTimeMillis() - 2 * DAY);
        assertEquals(oldDay, text(row(screen, 1), R.id.time));
        String today = new SimpleDateFormat("EEEE, dd MMM yyy", Locale.getDefault())
                .format(System.currentTimeMillis());
        assertEquals(today, screen.timeView.getText().toString());
        // A 60-pixel-tall list holds little more than one row, so scrolling by 1000 brings the
        // older day under the sticky header and timeView switches to its date.
        screen.historyList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        screen.historyList.layout(0, 0, 1000, 60);
        screen.historyList.scrollBy(0, 1000);
        assertEquals(oldDay, screen.timeView.getText().toString());

        row(screen, 2).performClick();
        // Tapping a row finishes the screen; deliver passes its result back to the browser, whose
        // current tab then loads the row's address.
        assertTrue(screen.isFinishing());
        assertEquals("https://old.example/", Screens.deliver(screen, browser).currentTab.webView.getUrl());
    }

    @Test
    public void oneRowADayOrAllAreSelectedAndDeletedAfterConfirming() throws Exception {
        visit("Old", "https://old.example/", 2);
        visit("Older", "https://older.example/", 2);
        visit("New", "https://new.example/", 0);
        // Items: New at 0, the header for two days ago at 1, then Old and Older.
        HistoryActivity screen = open();
        row(screen, 0).performLongClick();
        assertEquals(1, screen.adapter.getSelectedCount());
        row(screen, 1).findViewById(R.id.select_from_time).performClick();
        Start.settle(300);
        // Four are selected: New, plus the older day's header and its two rows.
        assertEquals(4, screen.adapter.getSelectedCount());
        action(screen, R.id.delteItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_ok).performClick();
        Start.settle(300);
        assertEquals(3, stored());
        // Unselecting the day leaves only the first row chosen, and only it goes.
        row(screen, 1).findViewById(R.id.select_from_time).performClick();
        Start.settle(300);
        assertEquals("1 Selected", screen.actionMode.getTitle().toString());
        action(screen, R.id.delteItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_cancel).performClick();
        Start.settle(300);
        assertEquals(2, stored());
        // New is gone, leaving the older day's header and its two rows.
        assertEquals(3, screen.adapter.getItemCount());

        row(screen, 1).performLongClick();
        // Long-pressing Old starts a new selection; choosing all and then deleting empties the
        // table and shows the empty-history view.
        action(screen, R.id.all);
        action(screen, R.id.delteItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_cancel).performClick();
        Start.settle(300);
        assertEquals(0, stored());
        assertEquals(View.VISIBLE, screen.noHistoryView.getVisibility());
    }

    @Test
    public void rowsOfOneAddressAreEachSelectedAndUnselected() throws Exception {
        visit("First", "https://same.example/", 0);
        visit("Again", "https://same.example/", 0);
        HistoryActivity screen = open();
        row(screen, 0).performLongClick();
        row(screen, 1).performClick();
        assertEquals(2, screen.adapter.getSelectedCount());
        // selectedUrls holds one entry per selected row, so two rows with the same address put it
        // in twice, and unselecting one row removes only one copy.
        assertEquals(List.of("https://same.example/", "https://same.example/"), screen.selectedUrls);
        row(screen, 0).performClick();
        assertEquals(List.of("https://same.example/"), screen.selectedUrls);
    }

    @Test
    public void theBackListsLastRowOpensTheScreen() {
        // Long-pressing back pops up the tab's back list; its last entry opens the history screen,
        // which follow expects to find launched.
        browser.get().backButton.performLongClick();
        ListView list = Screens.findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        Screens.follow(browser.get(), HistoryActivity.class, browser);
    }

    @Test
    public void theTopButtonSelectsTheDayShownEvenTheLast() throws Exception {
        visit("A", "https://a.example/", 0);
        visit("B", "https://b.example/", 0);
        HistoryActivity screen = open();
        row(screen, 0);
        // With today's two rows at the top, the top button selects the day shown in timeView and
        // starts an action mode; today has no header row, so the count is just its two rows.
        screen.selectFromTimeButton.performClick();
        Start.settle(300);
        assertNotNull(screen.actionMode);
        assertEquals(2, screen.adapter.getSelectedCount());
        assertEquals(2, screen.selectedUrls.size());
        // Tapped again, it unselects the day.
        screen.selectFromTimeButton.performClick();
        Start.settle(300);
        assertEquals(0, screen.adapter.getSelectedCount());
        assertEquals(0, screen.selectedUrls.size());
        // The action mode stays open with nothing selected, and "all" twice selects everything and
        // then clears it again, ending at zero.
        action(screen, R.id.all);
        action(screen, R.id.all);
        assertEquals(0, screen.adapter.getSelectedCount());
    }

    @Test
    public void theTopButtonOnADaysHeaderSelectsThatDay() throws Exception {
        visit("Old", "https://old.example/", 2);
        visit("New", "https://new.example/", 0);
        HistoryActivity screen = open();
        LinearLayoutManager layout = (LinearLayoutManager) screen.historyList.getLayoutManager();
        // Putting item 1, the older day's header, first in a 60-pixel list makes that day the one
        // shown, so the top button picks its header and Old, two items, and not New.
        layout.scrollToPositionWithOffset(1, 0);
        screen.historyList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        screen.historyList.layout(0, 0, 1000, 60);
        assertEquals(1, layout.findFirstVisibleItemPosition());
        screen.selectFromTimeButton.performClick();
        Start.settle(300);
        assertEquals(2, screen.adapter.getSelectedCount());
        assertTrue(screen.selectedUrls.contains("https://old.example/"));
        assertFalse(screen.selectedUrls.contains("https://new.example/"));
    }

    @Test
    public void selectedRowsGoToTheBlacklist() throws Exception {
        // The stored address has the path /page, yet afterwards another path on the same host is
        // filtered too.
        visit("Old", "https://old.example/page", 2);
        visit("New", "https://new.example/", 0);
        HistoryActivity screen = open();
        row(screen, 0).performLongClick();
        action(screen, R.id.all);
        action(screen, R.id.add_blacklist);
        assertTrue(DialogHelper.isInFilter("https://old.example/other"));

        // Resumed so the browser's menu can be used again after the history screen.
        browser.resume();
        Screens.menu(browser, R.id.blacklist_nav);
        BlacklistActivity list = Screens.follow(browser.get(), BlacklistActivity.class, browser);
        // Both selected rows show up on the blacklist screen, one entry each.
        assertEquals(2, list.blacklist.size());
        // An empty address matches no entry.
        assertFalse(DialogHelper.isInFilter(""));
    }
}
