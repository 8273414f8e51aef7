/*
 * Closes the clear-on-exit dialog; each checkbox change was already saved as it happened, so
 * nothing is undone.
 */
package app.browser.adapters;

import android.view.View;

public class ClearDialogCancelListener implements View.OnClickListener {
    public final SettingsAdapter adapter;

    public ClearDialogCancelListener(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.dialog.dismiss();
    }
}
