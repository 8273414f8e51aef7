/*
 * Checks UrlBuilder.build, which turns address-bar text into the URL a tab loads. Text with a
 * scheme passes through unchanged, and a bare host and path is trimmed and gets https. Anything
 * else becomes a percent-encoded query for the engine whose code is stored under the
 * sp_search_engine preference, with Google when none is set.
 */
package app.browser.menu;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renlario.fast.web.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Typed text to the address the address bar loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlBuilderTest {
    @Test
    public void urlsLoadAsTypedAndOtherTextSearchesWithTheChosenEngine() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://example.com/a?b=1", UrlBuilder.build(context, "http://example.com/a?b=1"));
        assertEquals("https://example.com/news", UrlBuilder.build(context, " example.com/news "));
        assertEquals("https://www.google.com/search?q=fast%20browser", UrlBuilder.build(context, "fast browser"));

        String key = context.getString(R.string.sp_search_engine);
        // Engine codes are stored as strings, and "4" selects DuckDuckGo.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, "4").apply();
        assertEquals("https://duckduckgo.com/?q=example", UrlBuilder.build(context, "example"));
        // EnginePopup sends 9 for ecosia and 8 for the custom entry, which has no address.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, "9").apply();
        // The ampersand is encoded as %26, so it stays inside the query instead of starting a
        // second parameter.
        assertEquals("https://www.ecosia.org/search?q=a%26b", UrlBuilder.build(context, "a&b"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, "8").apply();
        // A code with no address of its own falls back to the Google search URL.
        assertEquals("https://www.google.com/search?q=example", UrlBuilder.build(context, "example"));
    }
}
