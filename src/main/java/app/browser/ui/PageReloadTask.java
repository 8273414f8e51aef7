package app.browser.ui;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Opens a tab first because the pending URL is loaded into currentTab. A null URL leaves the new
 * tab blank.
 */
public class PageReloadTask implements Runnable {
    public final MainBrowser flags;

    @Override
    public void run() {
        String url;
        flags.addNewTab(null);
        url = flags.pendingUrl;
        if (url != null) {
            flags.currentTab.webView.loadUrl(url);
        }
    }

    public PageReloadTask(MainBrowser flags) {
        this.flags = flags;
    }
}
