/*
 * Click handler that closes the given dialog when its view is tapped.
 */
package app.browser.settings;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class DismissClickListener implements View.OnClickListener {

  public final AlertDialog dialog;

  /**
   * The activity argument is accepted but not stored.
   */
  public DismissClickListener(DownloadActivity activity, AlertDialog dialog) {
      this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
