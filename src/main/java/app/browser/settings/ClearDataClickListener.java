/*
 * Click listener that opens ClearDataActivity from the settings screen and replaces the default
 * transition with the sign-up show and hide animations; overridePendingTransition must directly
 * follow startActivity to apply to that launch.
 */
package app.browser.settings;

import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.ClearDataActivity;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.SettingsActivity;

public final class ClearDataClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, ClearDataActivity.class));
        activity.overridePendingTransition(R.anim.sign_up_activity_show,
                R.anim.sign_up_activity_hide);
    }

    public ClearDataClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
