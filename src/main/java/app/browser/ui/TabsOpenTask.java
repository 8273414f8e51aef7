/*
 * Hands a TabRefreshTask to the browser's UI thread, which runs it at once if already on that
 * thread, then posts a TabLoaderTask to the given handler.
 */
package app.browser.ui;

import android.os.Handler;

import com.renlario.fast.web.browser.MainBrowser;

public final class TabsOpenTask implements Runnable {

  public final MainBrowser browser;
  public final Handler handler;

  public TabsOpenTask(MainBrowser browser, Handler handler) {
    this.browser = browser;
    this.handler = handler;
  }

  @Override
  public final void run() {
    browser.runOnUiThread(new TabRefreshTask(browser));
    handler.post(new TabLoaderTask(browser));
  }
}
