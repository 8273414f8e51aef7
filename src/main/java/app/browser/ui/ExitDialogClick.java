/*
 * Dialog button listener that finishes the given MainBrowser for any button index. It behaves the
 * same as ExitConfirmClick.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.MainBrowser;

public final class ExitDialogClick implements DialogInterface.OnClickListener {
  public final MainBrowser browser;

  public ExitDialogClick(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.browser.finish();
  }
}
