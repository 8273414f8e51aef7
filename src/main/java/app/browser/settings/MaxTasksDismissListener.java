/*
 * Dismiss listener that shows the new "max_tasks" value in maxTaskSummary. It does this only when
 * the value, which defaults to "2", differs from the one the dialog opened with and is not "0".
 */
package app.browser.settings;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.utils.SettingsActivity;

import java.util.Objects;

public class MaxTasksDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsActivity settingsActivity;
    public final int initialValue;

    public MaxTasksDismissListener(SettingsActivity activity, int initialValue) {
        settingsActivity = activity;
        this.initialValue = initialValue;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        String newValue = settingsActivity.defaultPreferences.getString("max_tasks", "2");
        // The check compares strings, so an initialValue of 3 with a stored "3" leaves the summary
        // unchanged.
        if (!newValue.equals(String.valueOf(initialValue))) {
            if (!newValue.equals("0")) {
                settingsActivity.maxTaskSummary.setText(newValue);
                Objects.requireNonNull(settingsActivity);
            }
        }
    }
}
