/*
 * Dismiss listener that passes the settings activity to DialogHelper.clearDialog whenever its
 * dialog closes, whether it was dismissed or cancelled.
 */
package app.browser.settings;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.utils.SettingsActivity;

import app.browser.dialogs.DialogHelper;

public class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsActivity settingsActivity;

    public SettingsDismissListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogHelper.clearDialog(settingsActivity);
    }
}
