/*
 * Restores saved tabs after a restart: it creates one new BrowserTab per entry in
 * MainBrowser.savedTabIds and appends each to DeckTabFragment.tabs. Each new tab becomes
 * browser.currentTab in turn, and the tab counter text is updated. The tab then takes its saved id
 * from the entry at its own list position. showingHome is set from whether that id's folder exists
 * on storage.
 */
package app.browser.ui;

import android.util.Log;
import android.webkit.WebView;

import app.browser.menu.BrowserWebView;
import app.browser.tabs.BrowserTab;
import app.common.AppUtils;

import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;
import java.util.List;

/**
 * Rebuilds one tab per cached item, adds each to DeckTabFragment.tabs and restores its saved id.
 */
public final class TabRefreshTask implements Runnable
{
    public final MainBrowser browser;

    public TabRefreshTask(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void run()
    {
        // Nothing happens when there are no saved ids.
        if (!MainBrowser.savedTabIds.isEmpty())
            restoreTabs(browser);
    }

    private static void restoreTabs(final MainBrowser browser)
    {
        // Runs once per saved id, so the last tab created is left as currentTab.
        for (int index = 0; index < MainBrowser.savedTabIds.size(); index++) {
            // Swapping currentTab and adding it to the list are done while holding the browser's
            // lock.
            synchronized (browser) {
                BrowserTab previousTab = browser.currentTab;
                // The outgoing tab's container is cleared before its replacement is created.
                if (previousTab != null)
                    previousTab.clearContainer();

                browser.currentTab = new BrowserTab(browser, true);

                BrowserWebView tabWebView = browser.currentTab.webView;
                tabWebView.setBrowserController(browser);

                // New tabs always go into the normal tab list, even when the counter shows the
                // private count.
                List dataSet = DeckTabFragment.tabs;
                dataSet.add(browser.currentTab);

                // The count shows SecretTabFragment.tabs size when "Private_br" is set, otherwise
                // DeckTabFragment.tabs size.
                if (browser.tabCountText != null) {
                    if (browser.prefs.getBoolean("Private_br", false)) {
                        int size = SecretTabFragment.tabs.size();
                        browser.tabCountText.setText(String.valueOf(size));
                    } else {
                        int size = DeckTabFragment.tabs.size();
                        browser.tabCountText.setText(String.valueOf(size));
                    }
                }
            }

            BrowserTab currentTab = browser.currentTab;
            List tabList = DeckTabFragment.tabs;
            // The tab's position in DeckTabFragment.tabs indexes savedTabIds for its id. When
            // the tab is not found, tabId keeps its old value.
            int position = tabList.indexOf(currentTab);
            if (position != -1) {
                currentTab.tabId = MainBrowser.savedTabIds.get(position).count;
            }
            Log.d("web", AppUtils.newBuilder("id = ").append(currentTab.tabId).append(" index = ").append(position).toString());

            WebView webView = currentTab.webView;
            int tabId = currentTab.tabId;
            // The folder is named by AppUtils.formatKey("tab", tabId) and sits under the app's
            // external "tabs" directory.
            File tabDir = new File(webView.getContext().getExternalFilesDir("tabs"), AppUtils.formatKey("tab", tabId));
            currentTab.showingHome = tabDir.exists();
        }
    }
}
