/*
 * Checks what the back key does on the home screen, where it opens and closes a rating dialog
 * instead of leaving at once. Also checks the ads set up after the consent dialog is accepted.
 * Back is sent straight to onKeyDown and followed by a short settle, so posted work has run before
 * any state is read.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back on the home screen (the rating and exit dialog), and the ads behind the consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class BackAtHomeTest {
    MainBrowser browser;

    @Before
    public void start() throws Exception {
        browser = Pages.start();
    }

    /**
     * Cancels the browser's ad timer after every test so it does not keep firing once the test has
     * ended.
     */
    @After
    public void stopAdRetries() {
        browser.cancelAdTimer();
    }

    void back() throws InterruptedException {
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.settle(100);
    }

    @Test
    public void backAsksForARatingUntilTheDialogsExitButtonCloses() throws Exception {
        // A back opens the dialog, a back while it shows only closes it, and the next back opens
        // it again. Back alone never finishes the activity here; only the dialog's button does.
        back();
        assertTrue(browser.rateDialog.isShowing());
        back();
        assertFalse(browser.rateDialog.isShowing());
        back();
        assertTrue(browser.rateDialog.isShowing());
        assertFalse(browser.isFinishing());
        browser.rateDialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(browser.rateDialog.isShowing());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void goodRatingOpensTheStoreAndBackThenExits() throws Exception {
        back();
        ((RatingBar) browser.rateDialog.findViewById(R.id.ratingBar)).setRating(4);
        assertEquals("market://details?id=" + browser.getPackageName(), shadowOf(browser).getNextStartedActivity().getDataString());
        assertFalse(browser.rateDialog.isShowing());
        back();
        assertFalse(browser.rateDialog.isShowing());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void adsAfterConsentShowNoneAndNeverBlockLeavingAPage() throws Exception {
        // The fragment is found under the tag given by that class's name, and its dialog's
        // positive button is clicked.
        DialogFragment consent = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag(a.j.a.h.class.getName());
        ((AlertDialog) consent.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(200);
        assertNotNull(browser.interstitialAd);
        assertSame(browser.bannerContainer, browser.bannerAd.getParent());
        assertEquals(View.GONE, browser.bannerAd.getVisibility());

        // Seven rounds of opening a page and pressing back. Each page hides the home list and each
        // back brings it back, so no ad holds up leaving a page. Afterwards intervalCount must be
        // 5 and no exit ad shown.
        for (int i = 0; i < 7; i++) {
            Pages.open(browser, "https://example.com/" + i);
            assertEquals(View.GONE, browser.homeList.getVisibility());
            back();
            assertEquals(View.VISIBLE, browser.homeList.getVisibility());
        }
        assertEquals(5, browser.intervalCount);
        assertFalse(browser.exitAdShown);
        back();
        assertTrue(browser.rateDialog.isShowing());
        // Even with the rating dialog open, the mrec ad is attached to no parent.
        assertNull(browser.mrecAd.getParent());
    }
}
