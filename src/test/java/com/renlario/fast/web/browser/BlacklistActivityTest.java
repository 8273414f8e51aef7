/*
 * Adds and removes hosts on the blacklist screen and checks both the list it shows and whether the
 * browser's web view loads a page on that host. The first test reaches the screen through the
 * browser menu, so the screen and the running browser share one blacklist. The second builds the
 * screen alone to check the input rules of its add dialog. Freshly built screens, and the static
 * DialogHelper.isInFilter, show that a change was stored and not only held by one screen's views.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.browser.dialogs.DialogHelper;
import app.browser.menu.BrowserWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The blacklist screen, opened from the menu; the browser loads no blocked host. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {
    ActivityController<MainBrowser> browser;

    @Before
    public void start() throws InterruptedException {
        browser = Screens.boot();
    }

    @After
    public void close() {
        browser.destroy();
    }

    @Test
    public void anAddedHostIsListedAndNotLoadedUntilRemoved() throws Exception {
        Screens.menu(browser, R.id.blacklist_nav);
        BlacklistActivity screen = Screens.follow(browser.get(), BlacklistActivity.class, browser);
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());

        screen.findViewById(R.id.add_blacklist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast and the dialog stays open, so the user can type
        // again.
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editUrl)).setText("ads.example.com");
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        // The added host becomes row 0, and the list replaces the empty view.
        View row = Screens.row(screen.blacklistRecycler, 0);
        assertEquals("ads.example.com", ((TextView) row.findViewById(R.id.blacklisted_domain)).getText().toString());
        assertEquals(View.VISIBLE, screen.blacklistRecycler.getVisibility());
        assertEquals(View.GONE, screen.emptyView.getVisibility());

        // After the screen has changed the list, the browser is resumed and a page on the blocked
        // host is loaded; that URL must not become the web view's URL.
        browser.resume();
        BrowserWebView web = browser.get().currentTab.webView;
        web.loadUrl("https://ads.example.com/page");
        assertFalse("https://ads.example.com/page".equals(web.getUrl()));

        // Removing the row shows the empty view again, the same page then loads, and a newly built
        // screen finds the blacklist empty, so the removal was stored.
        row.findViewById(R.id.remove_blacklist).performClick();
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        web.loadUrl("https://ads.example.com/page");
        assertEquals("https://ads.example.com/page", web.getUrl());
        assertTrue(Robolectric.buildActivity(BlacklistActivity.class).setup().get().blacklist.isEmpty());
    }

    @Test
    public void aFullAddressWithNothingAfterItsHostIsAddedByTheHost() {
        BlacklistActivity screen = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        screen.findViewById(R.id.add_blacklist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A word that is no domain adds nothing, not the search engine's host.
        ((EditText) dialog.findViewById(R.id.editUrl)).setText("ads");
        dialog.findViewById(R.id.button_ok).performClick();
        // A bare word is refused with its own toast, and the dialog stays open.
        assertTrue(dialog.isShowing());
        assertEquals("Enter a domain name", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogHelper.isInFilter("https://www.google.com/search?q=news"));
        ((EditText) dialog.findViewById(R.id.editUrl)).setText("https://ads.example.com");
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        View row = Screens.row(screen.blacklistRecycler, 0);
        assertEquals("ads.example.com", ((TextView) row.findViewById(R.id.blacklisted_domain)).getText().toString());
        assertTrue(DialogHelper.isInFilter("https://ads.example.com/page"));
    }
}
