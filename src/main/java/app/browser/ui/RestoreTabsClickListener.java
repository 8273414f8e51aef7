/*
 * Handles the two-choice restore-tabs dialog. Result 1 restarts the app, and result 2 sets
 * "restore_tabs" to true and refreshes the settings row at the stored position. Both clear
 * tabsChanged, and any other result changes nothing.
 */
package app.browser.ui;

import app.browser.handlers.BrowserUtils;
import app.browser.menu.InputDialog;
import app.common.AppUtils;
import com.renlario.fast.web.browser.SettingsActivity;

public class RestoreTabsClickListener implements InputDialog.ResultListener  {
    public final SettingsActivity activity;
    public final int position;

    public RestoreTabsClickListener(SettingsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResult(int result) {
        if (result == 1) {
            BrowserUtils.restartApp(activity); activity.tabsChanged = false;
        } else if (result == 2) {
            AppUtils.putBoolean(activity.defaultPreferences, "restore_tabs", true);
            activity.settingsAdapter.notifyItemChanged(position); activity.tabsChanged = false;
        }
    }
}
