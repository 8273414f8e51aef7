package app.browser.adapters;

import android.widget.CompoundButton;

import app.browser.ui.RestoreTabsClickListener;
import app.browser.menu.InputDialog;
import app.common.AppUtils;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.SettingsActivity;

/**
 * Reacts to a settings switch. It saves the new value under the item's key, then raises per-key
 * change flags.
 */
public class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsAdapter adapter;
    public final int position;

    public SettingsSwitchListener(SettingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Written before the key checks, so the restore_tabs read below already sees this change.
        adapter.prefs.edit().putBoolean(adapter.items.get(position).value, b).apply();
        String key = adapter.items.get(position).value;
        SettingsActivity activity = (SettingsActivity) adapter.callbacks;
        if (key.equals("restore_tabs")) {
            activity.restoreTabsToggled = true;
            activity.restoreTabsPosition = position;
            // Turning restore off asks before clearing. The dialog is not cancelable, so Cancel or
            // Clear must be pressed.
            if (!b) {
                activity.clearTabsDialog = new InputDialog(activity, new RestoreTabsClickListener(activity, position));
                activity.clearTabsDialog.dialog.setCancelable(false);
                activity.clearTabsDialog.titleView.setText("Clear tabs restoration data?");
                activity.clearTabsDialog.messageView.setText(activity.getString(R.string.restore_tabs_notes));
                activity.clearTabsDialog.okButton.setText("Cancel");
                activity.clearTabsDialog.cancelButton.setText("Clear");
                activity.clearTabsDialog.dialog.show();
            }
            // When the stored restore value reads true, the pending toggle flag is dropped and
            // tabs_change is marked.
            if (activity.prefs.getBoolean("restore_tabs", false)) {
                activity.restoreTabsToggled = false;
                AppUtils.putInt(activity.prefs, "tabs_change", 1);
            }
        } else if (key.equals("hide toolbar")) {
            if (activity.trackToolbarChanges) {
                AppUtils.putInt(activity.prefs, "tool_changes", 1);
            }
        } else if (!key.equals(activity.getString(R.string.sp_javascript))
                && !key.equals(activity.getString(R.string.sp_cookies))
                && !key.equals(activity.getString(R.string.sp_location))) {
            if (key.equals("follow_system")) {
                activity.prefs.edit().putInt("theme_changes", 1).apply();
                // The theme flag is stored before the activity finishes.
                activity.finish();
            } else if (key.equals("push")) {
                AppUtils.putBoolean(activity.prefs, "push", b);
                AppUtils.putInt(activity.prefs, "push_changes", 1);
            }
        } else {
            AppUtils.putInt(activity.prefs, "general_change", 1);
        }
    }
}
