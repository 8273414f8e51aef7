/*
 * Click handler that dismisses the AlertDialog it was built with.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public class DismissAlertClick implements View.OnClickListener {

    /**
     * The dialog that each click closes.
     */
    public final AlertDialog dialog;

    public DismissAlertClick(MainBrowser browser, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
