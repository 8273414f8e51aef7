/*
 * Launches MainBrowser and works the address-bar panel as a user would. type() taps urlText and
 * fills SearchPanel's field, submit() sends the keyboard's search action, and loadedUrl() reads
 * the last URL the current tab's shadow WebView was asked to load. recentRows() counts
 * recent_table directly, chooseEngine() and shows() handle the engine popup and its icon, and
 * tapRecent() clicks a recent chip by its text. Together these cover typed addresses, searches,
 * recent entries, suggestions from finished pages and the engine choice.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.adapters.SuggestionAdapter;
import app.browser.navigation.db.HistoryDao;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The address bar panel: what is typed there loads in the current tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchPanelTest {
    private MainBrowser browser;

    @Before
    public void start() throws Exception {
        browser = Start.launch(null);
    }

    /** Taps the address bar and types the text into the panel it opens. */
    private SearchPanel type(String text) throws Exception {
        browser.urlText.performClick();
        Start.settle(400);
        SearchPanel panel = browser.addressBarFragment;
        // The panel is shown in fragmentContainer, which must be visible before text is typed.
        assertEquals(View.VISIBLE, browser.fragmentContainer.getVisibility());
        panel.addressInput.setText(text);
        Start.settle(200);
        return panel;
    }

    private void submit(String text) throws Exception {
        // IME_ACTION_SEARCH plays the keyboard's search key, which submits the text.
        // Start.deliverNext(browser) then runs before the loaded URL is read.
        type(text).addressInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Start.deliverNext(browser);
    }

    private String loadedUrl() {
        return shadowOf(browser.currentTab.webView).getLastLoadedUrl();
    }

    private int recentRows() {
        HistoryDao dao = new HistoryDao(browser);
        dao.openDatabase(true);
        // A separate DAO reads the table. Its helper is closed in finally, even if the query
        // throws.
        try (Cursor rows = dao.database.query("recent_table", null, null, null, null, null, null)) {
            return rows.getCount();
        } finally {
            dao.dbHelper.close();
        }
    }

    /** Picks an entry of the engine popup that the icon opened last. */
    private static void chooseEngine(int id) {
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // ListPopupWindow keeps its adapter in the private mAdapter field, which is read here by
        // reflection. Row 0 holds all the engine entries, and one is picked by its view id.
        ListAdapter adapter = ReflectionHelpers.getField(popup, "mAdapter");
        adapter.getView(0, null, null).findViewById(id).performClick();
    }

    private boolean shows(ImageView view, int drawable) {
        // Compares only the centre pixel, at width/2 and height/2, of the shown bitmap and of the
        // decoded icon. The drawable must be a BitmapDrawable, or the cast throws.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap icon = BitmapFactory.decodeResource(browser.getResources(), drawable);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** Opens the panel and taps the recent chip that shows the text. */
    private void tapRecent(String text) throws Exception {
        RecyclerView chips = type("").getView().findViewById(R.id.recent_recycle);
        // Only chips currently laid out are searched, so a chip scrolled out of view is reported
        // as missing.
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.recent_view);
            if (chip.getText().toString().equals(text)) {
                chips.getChildAt(i).findViewById(R.id.root_view).performClick();
                Start.deliverNext(browser);
                return;
            }
        }
        throw new AssertionError("no recent chip " + text);
    }

    @Test
    public void typedAddressLoadsInTheCurrentTabAndIsKeptAsRecent() throws Exception {
        submit("example.com");
        // A bare host gets https and no trailing slash. The load closes the panel and stores one
        // recent row.
        assertEquals("https://example.com", loadedUrl());
        assertEquals(View.GONE, browser.fragmentContainer.getVisibility());
        assertEquals(1, recentRows());
        // A recent chip loads what the address bar makes of it: a search for words, an address as it is.
        submit("owl pictures");
        tapRecent("owl pictures");
        assertEquals("https://www.google.com/search?q=owl%20pictures", loadedUrl());
        tapRecent("example.com");
        assertEquals("https://example.com", loadedUrl());
    }

    @Test
    public void helperKeysMoveTheCaretWithinTextThatGotShorter() throws Exception {
        SearchPanel panel = type("abcdef");
        // Eight forward presses on six characters stop at the end, offset 6.
        for (int i = 0; i < 8; i++) {
            panel.getView().findViewById(R.id.forward).performClick();
        }
        assertEquals(6, panel.addressInput.getSelectionStart());
        panel.addressInput.setText("ab");
        // After the text shrinks to two characters, back steps from its end to offset 1 rather
        // than working from the old offset 6.
        panel.getView().findViewById(R.id.back).performClick();
        assertEquals(1, panel.addressInput.getSelectionStart());
    }

    @Test
    public void aRecentEntryTappedTwiceToRemoveIsRemovedOnce() throws Exception {
        submit("one");
        submit("two");
        RecyclerView chips = type("").getView().findViewById(R.id.recent_recycle);
        View remove = chips.getChildAt(0).findViewById(R.id.remove_recent);
        // The same remove view is clicked twice, yet only one row leaves the table and the
        // adapter.
        remove.performClick();
        remove.performClick();
        assertEquals(1, recentRows());
        assertEquals(1, chips.getAdapter().getItemCount());
    }

    @Test
    public void wordsSearchWithTheEngineChosenInThePanelsPopup() throws Exception {
        SearchPanel panel = type("fast browser");
        // Without a choice, the default engine, Google, is used.
        panel.searchIdButton.performClick();
        Start.deliverNext(browser);
        assertEquals("https://www.google.com/search?q=fast%20browser", loadedUrl());

        panel = type("fast browser");
        panel.searchImage.performClick();
        // Picking DuckDuckGo swaps the panel's icon, and the same words then search there.
        chooseEngine(R.id.duckduck);
        Start.settle(300);
        assertTrue(shows(panel.searchImage, R.drawable.ic_search_duckduckgo));
        panel.searchIdButton.performClick();
        Start.deliverNext(browser);
        assertEquals("https://duckduckgo.com/?q=fast%20browser", loadedUrl());
        // Back on the toolbar, the home's engine icon shows the engine chosen in the panel.
        assertTrue(shows(browser.searchEngineIcon, R.drawable.ic_search_duckduckgo));
    }

    @Test
    public void homeEngineIconChangesTheNextSearch() throws Exception {
        // The toolbar's engine icon opens the same popup. Bing chosen there is used by the next
        // submit from the panel.
        browser.searchEngineIcon.performClick();
        chooseEngine(R.id.bing);
        Start.settle(300);
        assertTrue(shows(browser.searchEngineIcon, R.drawable.ic_search_bing));
        submit("news");
        assertEquals("https://www.bing.com/search?q=news", loadedUrl());
    }

    @Test
    public void finishedPageIsSuggestedWhenItsStartIsTypedAndOpensFromTheList() throws Exception {
        submit("https://example.com/page");
        // Start.finishLoad records the page. Loading about:blank afterwards means the URL checked
        // later comes from the suggestion, not from the current page.
        Start.finishLoad(browser);
        browser.currentTab.webView.loadUrl("about:blank");

        SearchPanel panel = type("https://exa");
        SuggestionAdapter suggestions = panel.filterAdapter;
        // The typed prefix matches only the finished page.
        assertEquals(1, suggestions.getCount());
        View row = suggestions.getView(0, null, panel.listView);
        panel.listView.performItemClick(row, 0, 0);
        Start.deliverNext(browser);
        assertEquals("https://example.com/page", loadedUrl());

        // A private tab's pages stay out of the history.
        browser.prefs.edit().putBoolean("Private_br", true).apply();
        // With Private_br set, the new tab is private, so its finished page yields no suggestion
        // for its prefix.
        browser.addNewTab(null);
        Start.settle(300);
        submit("https://private.example/");
        Start.finishLoad(browser);
        assertEquals(0, type("https://pri").filterAdapter.getCount());
    }

    @Test
    public void emptyAddressKeepsNoRecentEntryAndLoadsOnlyTheEnginesEmptySearch() throws Exception {
        // Blank text trims to nothing. No recent row is kept, the panel closes, and the engine's
        // search URL loads with an empty q.
        submit("   ");
        assertEquals(0, recentRows());
        assertEquals(View.GONE, browser.fragmentContainer.getVisibility());
        assertEquals("https://www.google.com/search?q=", loadedUrl());
    }
}
