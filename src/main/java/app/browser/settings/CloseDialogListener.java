/*
 * Click listener that dismisses the AlertDialog it was given when built.
 */
package app.browser.settings;

import android.app.AlertDialog;
import android.view.View;

public final class CloseDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    public CloseDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
