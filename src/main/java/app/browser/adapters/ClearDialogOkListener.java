/*
 * Also only closes the dialog, because SettingsAdapter writes every checkbox choice to preferences
 * the moment it changes.
 */
package app.browser.adapters;

import android.view.View;

public class ClearDialogOkListener implements View.OnClickListener {
    public final SettingsAdapter adapter;

    public ClearDialogOkListener(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.dialog.dismiss();
    }
}
