/*
 * Responds when a settings switch changes. It first saves the new value under the item's key in
 * the adapter's preferences. It then treats callbacks as the SettingsActivity and raises change
 * markers in that activity's defaultPreferences depending on the key. Turning restore_tabs off
 * also opens a confirmation dialog. follow_system finishes the activity, and keys matched by no
 * branch are only saved.
 */
package app.browser.adapters;

import android.widget.CompoundButton;

import app.browser.ui.RestoreTabsClickListener;
import app.browser.menu.InputDialog;
import app.common.AppUtils;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.SettingsActivity;

public class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsAdapter adapter;
    public final int position;

    public SettingsSwitchListener(SettingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Saved before any branch runs, so the value is stored even for the branches that finish
        // the activity or open a dialog.
        adapter.prefs.edit().putBoolean(adapter.items.get(position).key, b).apply();
        String key = adapter.items.get(position).key;
        SettingsActivity activity = (SettingsActivity) adapter.callbacks;
        // Records that the tab setting changed and at which row, so the dialog's
        // RestoreTabsClickListener knows which position it belongs to.
        if (key.equals("restore_tabs")) {
            activity.tabsChanged = true;
            activity.changedPosition = position;
            if (!b) {
                activity.progressDialog = new InputDialog(activity, new RestoreTabsClickListener(activity, position));
                activity.progressDialog.dialog.setCancelable(false);
                activity.progressDialog.titleView.setText("Clear tabs restoration data?");
                activity.progressDialog.messageView.setText(activity.getString(R.string.restore_tabs_notes));
                // The button labels are swapped on purpose relative to the field names: okButton
                // reads Cancel and cancelButton reads Clear.
                activity.progressDialog.okButton.setText("Cancel");
                activity.progressDialog.cancelButton.setText("Clear");
                activity.progressDialog.dialog.show();
            }
            // When defaultPreferences holds restore_tabs as true, the pending flag is dropped and
            // tabs_change is set to 1 instead.
            if (activity.defaultPreferences.getBoolean("restore_tabs", false)) {
                activity.tabsChanged = false;
                AppUtils.putInt(activity.defaultPreferences, "tabs_change", 1);
            }
        } else if (key.equals("hide toolbar")) {
            // The toolbar marker is written only once the activity is ready, so changes made while
            // the screen is still being set up are not flagged.
            if (activity.ready) {
                AppUtils.putInt(activity.defaultPreferences, "tool_changes", 1);
            }
        } else if (!key.equals(activity.getString(R.string.sp_javascript))
                && !key.equals(activity.getString(R.string.sp_cookies))
                && !key.equals(activity.getString(R.string.sp_location))) {
            // This branch runs only for keys other than the JavaScript, cookies and location keys.
            if (key.equals("follow_system")) {
                activity.defaultPreferences.edit().putInt("theme_changes", 1).apply();
                activity.finish();
            } else if (key.equals("push")) {
                AppUtils.putBoolean(activity.defaultPreferences, "push", b);
                AppUtils.putInt(activity.defaultPreferences, "push_changes", 1);
            }
        } else {
            // Reached only for the JavaScript, cookies and location keys, which all share the one
            // general_change marker.
            AppUtils.putInt(activity.defaultPreferences, "general_change", 1);
        }
    }
}
