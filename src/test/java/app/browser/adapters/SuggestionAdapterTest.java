/*
 * Fills recordDb with five history rows, builds a SuggestionAdapter over dao.getHistory(), and
 * drives its filter directly for the query "ex" and then for null. It checks the count, the order,
 * and that each row shows the title and the URL in separate views.
 */
package app.browser.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import android.content.ContentValues;

import app.browser.navigation.db.HistoryDao;

import com.renlario.fast.web.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The address bar's suggestions from history: which pages match the typed text, in what order, and what a row holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuggestionAdapterTest {
    @Test
    public void matchesTitleOrUrlCaseSensitivelyNearestMatchFirstAndRowsKeepTitleAndUrlApart() {
        // The history rows as the page client writes them and the address bar reads them back.
        HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
        dao.openDatabase(true);
        // Each row is title, URL, time. Only the two example.com rows and the news row contain
        // "ex", all in the URL, since "Example" starts with a capital.
        Object[][] rows = {{"Daily news", "https://news.example/", 2L}, {"Example Domain", "https://example.com/", 1L},
                {"Example Domain", "https://example.com/", 0L}, {"Other", "https://other.org/", 0L}, {"No address", null, 0L}};
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("title", (String) row[0]);
            values.put("URL", (String) row[1]);
            values.put("time", (Long) row[2]);
            dao.database.insert("recordDb", null, values);
        }
        SuggestionAdapter adapter = new SuggestionAdapter(RuntimeEnvironment.getApplication(), R.layout.filter_custom, dao.getHistory());
        // Calling the filter's two steps in order, on this thread, skips the background filtering
        // that a Filter.filter call would start.
        adapter.filter.publishResults("ex", adapter.filter.performFiltering("ex"));
        // Two, not three: the two identical example.com rows give one suggestion.
        assertEquals(2, adapter.getCount());

        View row = adapter.getView(0, null, null);
        assertEquals("Example Domain", ((TextView) row.findViewById(R.id.filter_title)).getText().toString());
        assertEquals("https://example.com/", ((TextView) row.findViewById(R.id.filter_url)).getText().toString());
        row = adapter.getView(1, null, null);
        // example.com comes first even though the news row has the later time.
        assertEquals("https://news.example/", ((TextView) row.findViewById(R.id.filter_url)).getText().toString());

        // A cleared filter (no query) shows nothing.
        adapter.filter.publishResults(null, adapter.filter.performFiltering(null));
        assertEquals(0, adapter.getCount());
    }
}
