/*
 * Checks that the toolbar's navigation buttons drive the current tab's BrowserWebView, and that
 * their enabled states and icons follow the page's load events. open loads a chain of pages into
 * one tab, and tap sends real touch events so a disabled button stays inert. The second test opens
 * the popup list that a long press on back or forward shows and clicks its rows. The fixed screen
 * qualifiers give every run the same layout size.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.browser.menu.BrowserWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The toolbar's back, forward, home and reload buttons and the back/forward list act on the current tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigationTest {
    private MainBrowser browser;

    @Before
    public void start() throws Exception {
        browser = Start.launch(null);
    }

    /**
     * Read afresh on each call because currentTab can change.
     */
    private BrowserWebView view() {
        return browser.currentTab.webView;
    }

    /** Opens the pages one after the other in the current tab, each loaded to its end. */
    private void open(String... urls) {
        for (String url : urls) {
            // Each load finishes before the next navigation, so every page enters the tab's
            // history in order.
            browser.currentTab.navigateTo(url);
            Start.finishLoad(browser);
        }
    }

    /** A finger's tap: unlike performClick, a disabled button ignores it. */
    private static void tap(View button) {
        // Both events hit the button at (1, 1), 50 ms apart, which reads as a click. Idling the
        // main looper then runs whatever the click queued.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backForwardHomeAndReloadActOnTheCurrentTab() {
        // Three pages give two back steps: c to b, then b to a.
        open("https://a.example/", "https://b.example/path", "https://c.example/");
        ShadowWebView web = shadowOf(view());
        assertEquals(View.GONE, browser.homeList.getVisibility());
        // The finished loads enable back and home; nothing lies ahead yet.
        assertTrue(browser.backButton.isEnabled());
        assertTrue(browser.homeButton.isEnabled());
        assertFalse(browser.forwardButton.isEnabled());

        tap(browser.backButton);
        assertEquals("https://b.example/path", view().getUrl());
        tap(browser.backButton);
        assertEquals("https://a.example/", view().getUrl());
        // The engine reports the page it went back to.
        view().getWebViewClient().onPageFinished(view(), view().getUrl());
        assertTrue(browser.forwardButton.isEnabled());
        tap(browser.forwardButton);
        assertEquals("https://b.example/path", view().getUrl());

        // Home hides and pauses the web view and shows the home list. Forward uses performClick
        // here because the button is expected to be enabled.
        tap(browser.homeButton);
        assertEquals(View.VISIBLE, browser.homeList.getVisibility());
        assertEquals(View.GONE, view().getVisibility());
        assertTrue(web.wasOnPauseCalled());
        // Forward from home shows the tab's page again.
        browser.forwardButton.performClick();
        assertEquals(View.VISIBLE, view().getVisibility());
        assertEquals(View.GONE, browser.homeList.getVisibility());
        assertEquals("https://b.example/path", view().getUrl());

        // The first click reloads once and swaps the icon to the clear drawable. After
        // onPageStarted, the reload count stays at 1 and the icon returns to refresh.
        browser.refreshButton.performClick();
        assertEquals(1, web.getReloadInvocations());
        assertEquals(R.drawable.ic_clear_white_24dp, shadowOf(browser.refreshButton.getDrawable()).getCreatedFromResId());
        // While the page loads again, the same button stops it instead.
        view().getWebViewClient().onPageStarted(view(), view().getUrl(), null);
        browser.refreshButton.performClick();
        assertEquals(1, web.getReloadInvocations());
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(browser.refreshButton.getDrawable()).getCreatedFromResId());

        // Back on the tab's first page leaves it for home.
        browser.backButton.performClick();
        browser.backButton.performClick();
        assertEquals(View.VISIBLE, browser.homeList.getVisibility());
        assertEquals(getString(R.string.search_or_type_url), browser.urlText.getText().toString());
    }

    private String getString(int id) {
        return browser.getString(id);
    }

    /** Long-presses the button and returns the list of the popup it opens. */
    private ListView historyList(View button) {
        // The newest popup window recorded by the application shadow is taken to be the one this
        // long press opened.
        button.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    private static String row(ListView list, int position) {
        // Builds the row's view straight from the adapter, so no layout pass is needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void longPressOnBackAndForwardListsTheTabsEntries() {
        // After a, b, c, the back list shows older entries nearest first (b, then a) plus a final
        // Full history row, 3 rows in all.
        open("https://a.example/", "https://b.example/", "https://c.example/");
        ListView back = historyList(browser.backButton);
        assertEquals(3, back.getAdapter().getCount());
        assertEquals("https://b.example/", row(back, 0));
        assertEquals("https://a.example/", row(back, 1));
        assertEquals("Full history", row(back, 2));
        // Clicking position 1 jumps two steps back to a in one go.
        back.performItemClick(null, 1, 1);
        assertEquals("https://a.example/", view().getUrl());

        // From a, the forward list holds b, then c, plus a trailing row, 3 in all; position 0 goes
        // to b.
        ListView forward = historyList(browser.forwardButton);
        assertEquals(3, forward.getAdapter().getCount());
        assertEquals("https://b.example/", row(forward, 0));
        assertEquals("https://c.example/", row(forward, 1));
        forward.performItemClick(null, 0, 0);
        assertEquals("https://b.example/", view().getUrl());

        // From b, the back list holds a and then Full history, so position 1 is the last row and
        // starts HistoryActivity.
        historyList(browser.backButton).performItemClick(null, 1, 1);
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }
}
