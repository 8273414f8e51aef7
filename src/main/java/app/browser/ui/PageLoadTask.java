package app.browser.ui;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Opens a tab before loading pendingUrl into currentTab. A null URL leaves it blank.
 */
public class PageLoadTask implements Runnable {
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

    public PageLoadTask(MainBrowser flags) {
        this.flags = flags;
    }
}
