/*
 * Click listener that dismisses the settings activity's dialog field as it stands at click time,
 * so a dialog assigned after construction is the one closed.
 */
package app.browser.settings;

import android.view.View;

import com.renlario.fast.web.browser.utils.SettingsActivity;

public final class DismissSettingsDialogListener implements View.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.dialog.dismiss();
    }

    public DismissSettingsDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
