/*
 * Checks the saved-pages screen opened from the menu. start writes two .mht files of known sizes
 * into the app's external documents folder before booting. Each test then opens OfflineActivity
 * and acts on its list by tapping, or by long-pressing to show optionsDialog. Chosen pages return
 * to the browser through Screens.deliver and load as file URLs. position finds each file's row,
 * since the list order is not assumed.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saved pages: the .mht files in the app's documents folder, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {
    ActivityController<MainBrowser> browser;
    /**
     * The two files differ in size so the size text can be checked, and their names are checked
     * against the row titles.
     */
    File big, small;

    @Before
    public void start() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // 1536 bytes is exactly 1.5 × 1024, expected to show as 1.50KB. The space in the name must
        // survive into the title.
        big = save(folder, "big page.mht", 1536);
        small = save(folder, "small.mht", 100);
        browser = Screens.boot();
    }

    @After
    public void close() {
        browser.destroy();
    }

    static File save(File folder, String name, int size) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zeros; only the size and the .mht name matter.
            out.write(new byte[size]);
        }
        return file;
    }

    OfflineActivity open() {
        Screens.menu(browser, R.id.offline_nav);
        return Screens.follow(browser.get(), OfflineActivity.class, browser);
    }

    int position(OfflineActivity screen, File file) {
        // With exactly two pages, a file not at index 0 must be at index 1.
        return screen.pages.get(0).path.equals(file.getAbsolutePath()) ? 0 : 1;
    }

    void longPress(OfflineActivity screen, File file) {
        // Calls the long-click listener directly with a null view. That call is what opens
        // optionsDialog, which is checked before any option is clicked.
        screen.pageList.getOnItemLongClickListener().onItemLongClick(screen.pageList, null, position(screen, file), 0);
        assertTrue(screen.optionsDialog.isShowing());
    }

    @Test
    public void pagesShowSizeAndDateAndTappingOneOpensIt() throws Exception {
        OfflineActivity screen = open();
        assertEquals(2, screen.pageList.getCount());
        View row = screen.adapter.getView(position(screen, big), null, screen.pageList);
        assertEquals("big page.mht", ((TextView) row.findViewById(R.id.off_title)).getText().toString());
        assertEquals("1.50KB", ((TextView) row.findViewById(R.id.off_time)).getText().toString());
        // off_times holds a date that depends on the file's time, so only that it is non-empty is
        // checked.
        assertFalse(((TextView) row.findViewById(R.id.off_times)).getText().toString().isEmpty());

        screen.pageList.performItemClick(null, position(screen, small), 0);
        assertTrue(screen.isFinishing());
        assertEquals("file://" + small.getAbsolutePath(),
                Screens.deliver(screen, browser).currentTab.webView.getUrl());
    }

    @Test
    public void aPageOpensInANewPrivateOrNormalTab() throws Exception {
        OfflineActivity screen = open();
        longPress(screen, big);
        screen.openInPrivateTab.performClick();
        MainBrowser main = Screens.deliver(screen, browser);
        assertTrue(SecretTabFragment.tabs.contains(main.currentTab));
        assertEquals("file://" + big.getAbsolutePath(), main.currentTab.webView.getUrl());

        // The browser is paused again before the second choice, as it is while the screen is in
        // front.
        browser.pause();
        longPress(screen, small);
        screen.openInNewTab.performClick();
        main = Screens.deliver(screen, browser);
        assertTrue(DeckTabFragment.tabs.contains(main.currentTab));
        assertEquals("file://" + small.getAbsolutePath(), main.currentTab.webView.getUrl());
    }

    @Test
    public void onePageIsDeletedThenAllAfterConfirming() throws Exception {
        OfflineActivity screen = open();
        longPress(screen, big);
        // deleteLayout removes the file and its row at once, without asking.
        screen.deleteLayout.performClick();
        assertFalse(big.exists());
        assertEquals(1, screen.pageList.getCount());

        longPress(screen, small);
        // clearAllLayout asks for confirmation. The test expects the file kept after button_ok and
        // deleted after button_cancel, leaving the empty view shown.
        screen.clearAllLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_ok).performClick();
        assertTrue(small.exists());
        longPress(screen, small);
        screen.clearAllLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_cancel).performClick();
        assertFalse(small.exists());
        assertEquals(View.VISIBLE, screen.noPagesView.getVisibility());
    }
}
