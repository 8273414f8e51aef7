/*
 * Opens a page in MainBrowser, then taps menu-sheet items by view id and checks what each one
 * reaches. The targets are a started activity, a flipped preference applied to every tab's
 * WebSettings, a static flag in MainBrowser, the app's night mode, the text-size dialog, or
 * force-dark. tap() is the shared path: menu button, item click, then Start.settle. Two
 * Robolectric shadows stand in for androidx.webkit so that force-dark can be observed.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebSettings;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import app.browser.tabs.BrowserTab;
import com.renlario.fast.web.browser.BlacklistActivity;
import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.OfflineActivity;
import com.renlario.fast.web.browser.Pages;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.Start;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.renlario.fast.web.browser.utils.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu sheet (the toolbar's menu icon): its codes reach MenuActionHandler's cases. */
@RunWith(RobolectricTestRunner.class)
public class MenuActionHandlerTest {
    MainBrowser browser;

    @Before
    public void start() throws Exception {
        browser = Pages.start();
        Pages.open(browser, "https://example.com/");
    }

    /**
     * Each tap reopens the sheet, since choosing an item closes it.
     */
    void tap(int item) throws InterruptedException {
        browser.menuButton.performClick();
        browser.menuDialog.findViewById(item).performClick();
        Start.settle(100);
    }

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        int[] items = {R.id.down_nav, R.id.hist_nav, R.id.offline_nav, R.id.blacklist_nav, R.id.settings_nav};
        Class<?>[] screens = {DownloadActivity.class, HistoryActivity.class, OfflineActivity.class, BlacklistActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            tap(items[i]);
            assertFalse(browser.menuDialog.isShowing());
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // screen its own item started.
            assertEquals(screens[i].getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchesFlipTheirPreferenceAndReachEveryOpenTab() throws Exception {
        // A second tab lets the loop below show that the switches reach tabs other than the
        // current one.
        browser.addNewTab("https://example.org/");
        Start.settle(500);
        assertEquals(2, DeckTabFragment.tabs.size());

        // Desktop mode drops "Mobile" from the user agent and turns on the wide viewport. The
        // image switch blocks network images and stops automatic image loading.
        tap(R.id.desk_nav);
        tap(R.id.image_nav);
        for (BrowserTab tab : DeckTabFragment.tabs) {
            WebSettings settings = tab.webView.getSettings();
            assertFalse(settings.getUserAgentString().contains("Mobile"));
            assertTrue(settings.getUseWideViewPort());
            assertTrue(settings.getBlockNetworkImage());
            assertFalse(settings.getLoadsImagesAutomatically());
        }
        // A second tap turns desktop mode off again, restoring the mobile agent and storing false.
        tap(R.id.desk_nav);
        assertTrue(browser.currentTab.webView.getSettings().getUserAgentString().contains("Mobile"));
        assertFalse(browser.prefs.getBoolean("desktop mode", true));

        tap(R.id.secret_nav);
        assertFalse(browser.prefs.getBoolean("adblocking", true));
        assertFalse(MainBrowser.adBlockEnabled);
        tap(R.id.find_nav);
        assertFalse(browser.prefs.getBoolean("block_redirect", true));
        assertFalse(MainBrowser.redirectBlockEnabled);
        // Both flags are forced true and case 5 is called directly, without the sheet. The
        // assertion shows that this case clears both statics.
        MainBrowser.adBlockEnabled = MainBrowser.redirectBlockEnabled = true;
        new MenuActionHandler(browser).onMenuItemSelected(5); // the next start reads them back (MainLayoutBinder)
        assertFalse(MainBrowser.adBlockEnabled || MainBrowser.redirectBlockEnabled);

        // Night mode is stored and also applied at once through AppCompatDelegate's default night
        // mode.
        tap(R.id.night_nav);
        assertTrue(browser.prefs.getBoolean("Dark Theme", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void textSizeDialogSetsThePageZoomOnlyWhenConfirmed() throws Exception {
        // exit_nav opens the text-size dialog. Moving its seek bar to 150 updates the label to
        // "%150" before anything is confirmed.
        tap(R.id.exit_nav);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(150);
        assertEquals("%150", ((TextView) dialog.findViewById(R.id.progress)).getText().toString());
        dialog.findViewById(R.id.button_cancel).performClick(); // labelled OK
        assertFalse(dialog.isShowing());
        assertEquals(150, browser.currentTab.webView.getSettings().getTextZoom());

        // Reopening the dialog and leaving through the other button drops the 80. The zoom stays
        // 150, and the stored "textsize" string is still "150".
        tap(R.id.exit_nav);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(80);
        dialog.findViewById(R.id.button_ok).performClick(); // labelled cancel
        assertEquals(150, browser.currentTab.webView.getSettings().getTextZoom());
        assertEquals("150", browser.prefs.getString("textsize", null));
    }

    @Test
    @Config(shadows = {ForceDarkWebView.class, ForceDarkSettings.class}, instrumentedPackages = "androidx.webkit")
    public void darkPagesSwitchForceDarkOnTheCurrentPage() throws Exception {
        // The shadows make WebViewFeature report FORCE_DARK as supported and capture the mode
        // passed to setForceDark. instrumentedPackages lets Robolectric shadow androidx.webkit
        // classes, which it otherwise leaves alone. Each tap flips "dark webview" and sends ON or
        // OFF.
        tap(R.id.invert_nav);
        assertTrue(browser.prefs.getBoolean("dark webview", false));
        assertEquals(WebSettings.FORCE_DARK_ON, ForceDarkSettings.mode);
        tap(R.id.invert_nav);
        assertFalse(browser.prefs.getBoolean("dark webview", true));
        assertEquals(WebSettings.FORCE_DARK_OFF, ForceDarkSettings.mode);
    }

    /** A WebView that supports FORCE_DARK, which Robolectric's does not report. */
    @Implements(WebViewFeature.class)
    public static class ForceDarkWebView {
        /**
         * Reports every feature as supported, not only FORCE_DARK.
         */
        @Implementation
        public static boolean isFeatureSupported(String feature) {
            return true;
        }
    }

    @Implements(WebSettingsCompat.class)
    public static class ForceDarkSettings {
        /**
         * Starts at -1 so that no call can be told apart from FORCE_DARK_OFF. The field is static
         * and is not reset between tests.
         */
        static int mode = -1;

        @Implementation
        public static void setForceDark(WebSettings settings, int forceDark) {
            mode = forceDark;
        }
    }
}
