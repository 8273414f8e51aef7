/*
 * Stops the WebView's current load and logs the blocked main-frame URL. When the WebView has
 * history to go back to, it also logs the request's URL.
 */
package app.browser.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import logging.core.AppLog;

public final class RedirectBlockRunnable implements Runnable {
    public final WebView webView;
    public final String url;
    public final WebResourceRequest request;

    public RedirectBlockRunnable(WebView webView, String url, WebResourceRequest request) {
        this.webView = webView;
        this.url = url;
        this.request = request;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        // stopLoading comes before the log calls, so the blocked page stops loading first.
        webView.stopLoading();
        AppLog.log("Mainframe : Redirection blocked going back ====== " + url);
        if (webView.canGoBack()) {
            AppLog.log(new StringBuilder("Mainframe : Redirection blocked going back with Empty URL ====== ").append(request.getUrl().toString()).toString());
        }
    }
}
