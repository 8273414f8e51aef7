/*
 * Task that shows a fixed short toast about a failed file creation. Toast.makeText needs a thread
 * with a Looper, so run must be called on such a thread.
 */
package app.browser.ui;

import android.widget.Toast;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Runnable that shows a short toast about a failed file creation, using the application context.
 */
public class DocumentFileErrorToast implements Runnable {

  public final MainBrowser browser;

  public DocumentFileErrorToast(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void run() {
    Toast.makeText(browser.getApplicationContext(), "Failed to create file please check your device storage space", Toast.LENGTH_SHORT).show();
  }
}
