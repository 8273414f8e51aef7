/*
 * Opens a page in MainBrowser and drives the quick-options popup through Pages.option. It reads
 * the results from the handle Pages.engine returns (title, found text, find steps, printed name
 * and URL), and from files, preferences, dialogs, toasts and the site filter. Saving, printing,
 * find on page, translate, home tiles, bookmarks and the filter each get one test.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.TextView;

import app.browser.dialogs.DialogHelper;
import app.browser.model.Bookmark;
import app.browser.model.HistoryEntry;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.OfflineActivity;
import com.renlario.fast.web.browser.Pages;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The quick-options popup (the toolbar's ⋯ button): its codes reach QuickOptionsHandler's cases. */
@RunWith(RobolectricTestRunner.class)
public class QuickOptionsHandlerTest {
    MainBrowser browser;
    Pages.Engine engine;

    @Before
    public void start() throws Exception {
        browser = Pages.start();
        engine = Pages.engine(browser);
        Pages.open(browser, "https://example.com/news/today");
    }

    @Test
    public void savedPageIsListedByTheOfflineScreen() throws Exception {
        // The page is saved as an MHT file named after its title, Example page, and
        // OfflineActivity lists exactly that one file.
        Pages.option(browser, R.id.save_page);
        List<String> names = new ArrayList<>();
        for (HistoryEntry page : Robolectric.buildActivity(OfflineActivity.class).setup().get().pages) {
            names.add(page.title);
        }
        assertEquals(List.of("Example page.mht"), names);

        // A title with slashes still names one file in the folder.
        engine.title = "News/today";
        Pages.option(browser, R.id.save_page);
        assertTrue(new File(browser.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "News_today.mht").exists());
    }

    @Test
    public void printSavesAPdfNamedAfterTheSite() throws Exception {
        Pages.option(browser, R.id.save_pdf);
        // The printed file's path is stored under pdf_path. The file sits in the shared Documents
        // folder and is named after the host with dots turned to underscores, plus a suffix, then
        // ".pdf".
        File pdf = new File(browser.prefs.getString("pdf_path", ""));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), pdf.getParentFile());
        assertTrue(engine.printed.startsWith("example_com_"));
        assertEquals(engine.printed + ".pdf", pdf.getName());

        // An address without a host names the file after its scheme.
        Pages.open(browser, "about:blank");
        Pages.option(browser, R.id.save_pdf);
        assertTrue(engine.printed.startsWith("about_"));
    }

    @Test
    public void findBarSearchesStepsThroughMatchesAndCloses() throws Exception {
        Pages.option(browser, R.id.find_on_page);
        Start.settle(300);
        assertTrue(browser.searchExpanded);
        assertSame(browser.searchInput, browser.searchContainer.findViewById(R.id.search_edit));

        // Stepping with an empty field only shows a toast, and no find step reaches the engine.
        browser.findViewById(R.id.go_down).performClick();
        assertEquals("Please type something.", ShadowToast.getTextOfLatestToast());
        assertTrue(engine.steps.isEmpty());

        // Typing starts the search at once. Down then up are recorded as true then false.
        browser.searchInput.setText("news");
        assertEquals("news", engine.found);
        browser.findViewById(R.id.go_down).performClick();
        browser.findViewById(R.id.go_up).performClick();
        assertEquals(List.of(true, false), engine.steps);

        // Closing collapses the bar, puts searchBarLayout back as the container's first child, and
        // takes the search field out of the layout.
        browser.findViewById(R.id.cancel_search).performClick();
        assertFalse(browser.searchExpanded);
        assertSame(browser.searchBarLayout, browser.searchContainer.getChildAt(0));
        assertNull(browser.findViewById(R.id.search_edit));
    }

    @Test
    public void translateLoadsThePageThroughTheTranslateHost() throws Exception {
        // The host's dots become hyphens in front of the translate.goog domain, and the page's
        // path is kept after it.
        Pages.option(browser, R.id.translate);
        assertTrue(engine.getUrl().startsWith("https://example-com.translate.goog/news/today?"));
        // A site's root without a slash, and a page with a query, each get one query string.
        Pages.open(browser, "https://example.com");
        Pages.option(browser, R.id.translate);
        // With no path, the query follows the host directly. With an existing query, gws_rd=ssl is
        // appended after "&" instead of a second "?".
        assertTrue(engine.getUrl().startsWith("https://example-com.translate.goog?gws_rd=ssl&"));
        Pages.open(browser, "https://example.com/search?q=owl");
        Pages.option(browser, R.id.translate);
        assertTrue(engine.getUrl().startsWith("https://example-com.translate.goog/search?q=owl&gws_rd=ssl&"));
    }

    @Test
    public void pageGoesToTheHomeTilesOrTheBookmarks() throws Exception {
        // Add to home opens the input dialog. Confirming it adds a tile holding the page title
        // Example page and the page's address.
        Pages.option(browser, R.id.add_to_home);
        assertEquals("Add to Homepage", browser.inputDialog.titleView.getText().toString());
        browser.inputDialog.okButton.performClick();
        List<String> tiles = new ArrayList<>();
        for (Bookmark tile : browser.homeAdapter.items) {
            tiles.add(tile.title + " " + tile.url);
        }
        assertTrue(tiles.toString(), tiles.contains("Example page https://example.com/news/today"));

        Pages.option(browser, R.id.add_to_book);
        browser.inputDialog.okButton.performClick();
        // The DAO is reopened before hasBookmark is asked.
        browser.historyDao.openDatabase(true);
        assertTrue(browser.historyDao.hasBookmark("https://example.com/news/today"));
        // Bookmarking adds no home tile.
        assertEquals(tiles.size(), browser.homeAdapter.items.size());
    }

    @Test
    public void siteFilterIsAddedThenRemoved() throws Exception {
        Pages.option(browser, R.id.add_to_blacklist);
        // The whole domain is filtered, so another path on the same host matches.
        assertTrue(DialogHelper.isInFilter("https://example.com/other"));
        assertEquals("Domain added to filter", ShadowToast.getTextOfLatestToast());

        // Reopening the popup shows the item's label switched to removal, and a second tap takes
        // the domain out again.
        browser.optionsButton.performClick();
        Start.settle(100);
        TextView label = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.add_to_blacklist_text);
        assertEquals("Remove from blacklist", label.getText().toString());
        Pages.option(browser, R.id.add_to_blacklist);
        assertFalse(DialogHelper.isInFilter("https://example.com/other"));
        assertEquals("Domain remove from filter", ShadowToast.getTextOfLatestToast());
    }
}
