/*
 * Click listener that dismisses SettingsActivity's current dialog and then sets that field to
 * null. The dialog must be non-null when clicked.
 */
package app.browser.settings;

import android.view.View;

import com.renlario.fast.web.browser.utils.SettingsActivity;

public class ResetDialogClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    public ResetDialogClickListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.dialog.dismiss();
        settingsActivity.dialog = null;
    }
}
