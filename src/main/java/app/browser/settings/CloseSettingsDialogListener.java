/*
 * Click listener that closes the dialog held by a SettingsActivity. The activity comes in through
 * the constructor, and its dialog field is read only when the click arrives.
 */
package app.browser.settings;

import android.view.View;

import com.renlario.fast.web.browser.utils.SettingsActivity;

public final class CloseSettingsDialogListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    @Override
    public final void onClick(View view) {
        // Dismisses the dialog but keeps the activity's dialog reference.
        settingsActivity.dialog.dismiss();
    }

    public CloseSettingsDialogListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
