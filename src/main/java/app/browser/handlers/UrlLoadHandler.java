/*
 * Handles a message that carries a touched link under "url", and does anything only while
 * MainBrowser.redirectBlockEnabled is set. A null URL marks the current tab as pendingLoad. A URL
 * starting with "http" is recorded as touchedLinkUrl and loaded in the current tab.
 */
package app.browser.handlers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import logging.core.AppLog;
import app.browser.menu.BrowserWebView;
import app.browser.tabs.BrowserTab;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.Objects;

public class UrlLoadHandler extends Handler {// Implementation of the Handler class

	public final BrowserWebView browserView;

	public UrlLoadHandler(BrowserWebView bv) {
		browserView = bv;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final BrowserTab.Callback browser = browserView.getBrowserController();
		final Bundle bundle = msg.getData();
		String url = bundle.getString("url");
		MainBrowser mainBrowser = (MainBrowser) browser;
		// Throws NullPointerException at once if the view has no controller.
		Objects.requireNonNull(mainBrowser);
		if (MainBrowser.redirectBlockEnabled) {
			if (url == null) {
				mainBrowser.currentTab.pendingLoad = true;
				AppLog.log("Webview touched the result is === " + url);
			} else if (url.startsWith("http")) {
				// Skips the load only while the tab is still loading and its URL equals this one.
				if ((mainBrowser.currentTab.webView.isLoaded() || mainBrowser.currentTab.webView.getUrl() == null) || !mainBrowser.currentTab.webView.getUrl().equals(url)) {
					mainBrowser.touchedLinkUrl = url;
					mainBrowser.currentTab.webView.loadUrl(url);
					AppLog.log("Webview touched the result is === " + url);
				}
			}
		}
	}
}
