package app.browser.menu;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.renlario.fast.web.browser.R;

/**
 * Turns typed text into the address to load: a URL with a scheme stays as typed, a web address
 * gets "https://", and anything else becomes a search with the engine picked in EnginePopup.
 */
public final class UrlBuilder {
    /**
     * Search addresses by the engine number that EnginePopup reports and sp_search_engine stores.
     * The custom entry (8) has no address stored anywhere, so it searches with the default engine.
     */
    private static final String[] SEARCH_URLS = {
            "https://www.google.com/search?q=",
            "https://www.startpage.com/do/search?language=deutsch&query=",
            "https://www.baidu.com/s?wd=",
            "https://www.bing.com/search?q=",
            "https://duckduckgo.com/?q=",
            "https://www.startpage.com/do/search?query=",
            "https://searx.be/search?q=",
            "https://www.qwant.com/?q=",
            "https://www.google.com/search?q=",
            "https://www.ecosia.org/search?q="
    };

    public static String build(Context context, String text) {
        // Surrounding spaces are removed before every check, so "  example.com " counts as an
        // address; a null text throws NullPointerException.
        String input = text.trim();
        if (URLUtil.isValidUrl(input)) {
            return input;
        }
        if (Patterns.WEB_URL.matcher(input).matches()) {
            return "https://" + input;
        }
        String engine = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.sp_search_engine), "0");
        return SEARCH_URLS[Integer.parseInt(engine)] + Uri.encode(input);
    }

    /** Bookmark titles are stored as typed. */
    public static String formatTitle(Context context, String title) {
        // The context goes unused, and the title comes back exactly as passed.
        return title;
    }
}
