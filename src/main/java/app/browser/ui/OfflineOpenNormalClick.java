/*
 * Opens the selected offline page in MainBrowser in normal mode. It sets "Private_br" to false,
 * then starts MainBrowser with a custom action and the page's file URL.
 */
package app.browser.ui;

import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.OfflineActivity;

public class OfflineOpenNormalClick implements View.OnClickListener {

    public final OfflineActivity activity;

    public OfflineOpenNormalClick(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The preference is written with apply before the launch.
        activity.defaultPreferences.edit().putBoolean("Private_br", false).apply();
        Intent intent = new Intent(activity, MainBrowser.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
        intent.putExtra(Intent.EXTRA_TEXT, "file://" + activity.selectedPage.path);
        activity.startActivity(intent);
        activity.optionsDialog.hide();
    }
}
