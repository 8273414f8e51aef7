/*
 * Task that opens a new tab and then loads the browser's pendingUrl into it. pendingUrl is read
 * when the task runs, not when the task is created.
 */
package app.browser.ui;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Opens a tab first because the pending URL is loaded into currentTab. A null URL leaves the new
 * tab blank.
 */
public class NewTabLoadTask implements Runnable {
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

    public NewTabLoadTask(MainBrowser browser) {
        this.browser = browser;
    }
}
