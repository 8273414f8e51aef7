/*
 * Click listener that dismisses the AlertDialog passed to its constructor on any click.
 */
package app.browser.settings;

import android.app.AlertDialog;
import android.view.View;

public final class AlertDialogDismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {

        dialog.dismiss();

    }

    public AlertDialogDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

}
