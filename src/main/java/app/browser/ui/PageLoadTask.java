/*
 * Opens a new tab through addNewTab(null), then loads browser.pendingUrl into the current tab's
 * WebView when it is set; a null pendingUrl means no load is started here.
 */
package app.browser.ui;

import com.renlario.fast.web.browser.MainBrowser;

public class PageLoadTask implements Runnable {
    public final MainBrowser browser;

    @Override
    public void run() {
        String url;
        browser.addNewTab(null);
        url = browser.pendingUrl;
        if (url != null) {
            browser.currentTab.webView.loadUrl(url);
        }
    }

    public PageLoadTask(MainBrowser browser) {
        this.browser = browser;
    }
}
