/*
 * Opens a page in a started MainBrowser, swipes its WebView, and checks the toolbar's visibility
 * after each gesture settles. It runs first with "hide toolbar" as Pages.start leaves it, then
 * with it turned off.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.Pages;
import com.renlario.fast.web.browser.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flings on a loaded page hide and bring back the toolbar, when "hide toolbar" is on. */
@RunWith(RobolectricTestRunner.class)
public class BrowserGestureListenerTest {

    @Test
    public void upwardFlingHidesTheToolbarAndADownwardOneBringsItBack() throws Exception {
        MainBrowser browser = Pages.start();
        Pages.open(browser, "https://example.com/");
        // Going from y 600 to 100 is the upward fling; settle lets the hide run before the check.
        Pages.swipe(browser.currentTab.webView, 600, 100);
        Start.settle(500);
        assertEquals(View.GONE, browser.toolbar.getVisibility());
        Pages.swipe(browser.currentTab.webView, 100, 600);
        Start.settle(500);
        assertEquals(View.VISIBLE, browser.toolbar.getVisibility());

        // With the preference off, the same upward fling leaves the toolbar shown.
        browser.prefs.edit().putBoolean("hide toolbar", false).apply();
        Pages.swipe(browser.currentTab.webView, 600, 100);
        Start.settle(500);
        assertEquals(View.VISIBLE, browser.toolbar.getVisibility());
    }
}
