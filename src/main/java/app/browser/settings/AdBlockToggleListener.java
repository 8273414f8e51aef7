/*
 * Switch listener for ad blocking: each change is written to the "adblocking" preference with
 * apply, which saves in the background, and is copied to the static MainBrowser.adBlockEnabled
 * flag.
 */
package app.browser.settings;

import android.widget.CompoundButton;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.utils.SettingsActivity;

public final class AdBlockToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        this.activity.defaultPreferences.edit().putBoolean("adblocking", checked).apply();
        MainBrowser.adBlockEnabled = checked;
    }

    public AdBlockToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
