/*
 * Starts MainBrowser under an ActivityController that the test keeps, and walks the screens it
 * opens. boot resets statics and installs a fresh HistoryDao before setup; follow builds the
 * activity that the last started Intent names, pausing the browser if it was the starter; deliver
 * sends the Intent that screen starts back through newIntent and resume. The remaining helpers
 * click menu and popup items and lay out a RecyclerView so its rows can be read.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.browser.dialogs.DialogHelper;
import app.browser.navigation.db.HistoryDao;
import shared.data.DatabaseHolder;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the browser, follows it into the screens it opens and hands their results
 * back, the way the system does for a singleTask activity.
 */
final class Screens {
    /** Starts MainBrowser from the launcher, with the static state of earlier tests reset. */
    static ActivityController<MainBrowser> boot() throws InterruptedException {
        Start.reset();
        DialogHelper.blockedDomains.clear();
        // Set before setup, unlike Pages.start which nulls it, so the browser starts with a
        // history database made on this test's application.
        DatabaseHolder.instance = new HistoryDao(RuntimeEnvironment.getApplication());
        ActivityController<MainBrowser> browser = Robolectric.buildActivity(MainBrowser.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Start.settle(1500);
        // After the fixed 1.5 s settle, up to 100 more rounds of 100 ms wait for the first tab.
        for (int i = 0; i < 100 && browser.get().currentTab == null; i++) {
            Start.settle(100);
        }
        return browser;
    }

    /** Taps an item of the browser's menu sheet. */
    static void menu(ActivityController<MainBrowser> browser, int id) {
        browser.get().menuButton.performClick();
        // No settle between the clicks: the sheet must hold the item as soon as menuButton is
        // clicked, or findViewById returns null.
        browser.get().menuDialog.findViewById(id).performClick();
    }

    /** Opens the screen that from has just started, with the browser paused behind it. */
    static <T extends Activity> T follow(Activity from, Class<T> type, ActivityController<MainBrowser> browser) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A screen started from another screen leaves the browser's lifecycle alone.
        if (from == browser.get()) {
            browser.pause();
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the intent the finished screen started back to the browser. */
    static MainBrowser deliver(Activity screen, ActivityController<MainBrowser> browser) throws InterruptedException {
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainBrowser.class.getName(), back.getComponent().getClassName());
        // newIntent comes before resume, after the pause that follow made.
        browser.newIntent(back).resume();
        Start.settle(100);
        return browser.get();
    }

    /** Clicks an item of the popup menu shown last. */
    static void popupItem(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                // The listener sees the position only; the row view is null and the id is 0.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Depth-first, so the first ListView in child order wins; null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Lays a list out so that its rows exist, and returns the row at position. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Exactly 1000 × 2000 px: a position whose row does not fit in that height has no holder,
        // and reading itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
