/*
 * Switch listener for the location setting, which stores the checked state under the key named by
 * R.string.sp_location.
 */
package app.browser.settings;

import android.widget.CompoundButton;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.SettingsActivity;

public final class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // "general_change" is set to 1 only while activity.ready is true; toggles made before that
        // store the new value alone.
        if (activity.ready) {
            activity.defaultPreferences.edit().putInt("general_change", 1).apply();
        }
        activity.defaultPreferences.edit().putBoolean(activity.getString(R.string.sp_location), checked).apply();
    }

    public LocationToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
