package app.browser.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import app.browser.model.RecentSite;

import com.renlario.fast.web.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The address bar's suggestions from history: which pages match the typed text, in what order, and what a row holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuggestionAdapterTest {
    @Test
    public void matchesTitleOrUrlCaseSensitivelyNearestMatchFirstAndRowsKeepTitleAndUrlApart() {
        SuggestionAdapter adapter = new SuggestionAdapter(RuntimeEnvironment.getApplication(), R.layout.filter_custom, Arrays.asList(
                new RecentSite("https://news.example/", "Daily news", 2),
                new RecentSite("https://example.com/", "Example Domain", 1),
                new RecentSite("https://example.com/", "Example Domain", 0),
                new RecentSite("https://other.org/", "Other", 0),
                new RecentSite(null, "No address", 0)));
        adapter.filter.publishResults("ex", adapter.filter.performFiltering("ex"));
        assertEquals(2, adapter.getCount());

        View row = adapter.getView(0, null, null);
        assertEquals("Example Domain", ((TextView) row.findViewById(R.id.filter_title)).getText().toString());
        assertEquals("https://example.com/", ((TextView) row.findViewById(R.id.filter_url)).getText().toString());
        row = adapter.getView(1, null, null);
        assertEquals("https://news.example/", ((TextView) row.findViewById(R.id.filter_url)).getText().toString());
    }
}
