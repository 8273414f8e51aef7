/*
 * Dialog button listener that asks the given MainBrowser to request storage permissions, whatever
 * button or dialog reports the click.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.MainBrowser;

public final class DialogConfirmClick implements DialogInterface.OnClickListener {
  public final MainBrowser browser;

  public DialogConfirmClick(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.browser.requestStoragePermissions();
  }
}
