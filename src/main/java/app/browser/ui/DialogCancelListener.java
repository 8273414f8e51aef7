/*
 * Holds one AlertDialog and dismisses it on any click. The clicked view is ignored.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that closes the dialog it was built with.
 */
public final class DialogCancelListener implements View.OnClickListener {
  public final AlertDialog dialog;

  public DialogCancelListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
  }
}
