/*
 * Opens the link menu for a tapped node. The "url" entry in the message data is used when present.
 * Otherwise the current tab's hit-test result supplies the address for image and link targets.
 */
package app.browser.handlers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import app.browser.menu.BrowserWebView;
import app.browser.tabs.BrowserTab;

import com.renlario.fast.web.browser.MainBrowser;

public class HitTestHandler extends Handler {// Implementation of the Handler class

	public final BrowserWebView browserView;

	public HitTestHandler(BrowserWebView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		final BrowserTab.Callback browser = browserView.getBrowserController();
		final Bundle bundle = msg.getData();
		String url = bundle.getString("url");
		MainBrowser mainBrowser = (MainBrowser) browser;
		// Refreshed on every message and kept on MainBrowser as shared state.
		mainBrowser.hitTestResult = mainBrowser.currentTab.webView.getHitTestResult();
		if (url != null) {
			mainBrowser.showLinkMenu(url);
		} else if (mainBrowser.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || mainBrowser.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || mainBrowser.hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
			mainBrowser.showLinkMenu(mainBrowser.hitTestResult.getExtra());
		}
	}

}
