/*
 * Lets a tap on a switch row's card flip its switch, which fires the switch's own checked-change
 * listener so the tap is saved the same way as touching the switch itself; the holder must be a
 * SwitchHolder or the cast throws.
 */
package app.browser.adapters;

import android.view.View;

public final class SwitchToggleListener implements View.OnClickListener {
    public final SettingsAdapter.SettingHolder holder;

    @Override
    public final void onClick(View view) {
        SettingsAdapter.SwitchHolder switchHolder = (SettingsAdapter.SwitchHolder) holder;
        if (switchHolder.checkBox.isChecked()) {
            switchHolder.checkBox.setChecked(false);
        } else {
            switchHolder.checkBox.setChecked(true);
        }
    }

    public SwitchToggleListener(SettingsAdapter.SettingHolder settingHolder) {
        this.holder = settingHolder;
    }
}
