/*
 * Seek bar listener that turns progress into a 0 to 1 brightness with a floor of 0.2. When the
 * "Dark Theme" preference is on, it applies that value as the window's alpha. It shows the value
 * as a percentage label and saves it in the activity's default preferences under "dim" and "pro".
 * Only onProgressChanged acts; the touch start and stop callbacks do nothing.
 */
package app.browser.settings;

import android.annotation.SuppressLint;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import app.common.AppUtils;
import logging.core.AppLog;

import com.renlario.fast.web.browser.utils.SettingsActivity;

import app.browser.handlers.BrowserUtils;

public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsActivity settingsActivity;
    public final WindowManager.LayoutParams layoutParams;
    public final TextView brightnessLabel;

    public BrightnessSeekListener(SettingsActivity activity, WindowManager.LayoutParams layoutParams, TextView brightnessLabel) {
        settingsActivity = activity;
        this.layoutParams = layoutParams;
        this.brightnessLabel = brightnessLabel;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 255, so 128 gives about 0.50 and 51 gives exactly 0.2.
        float brightnessValue = (float) progress / 255;
        // Below the floor, everything is clamped: alpha, label and "dim" use 0.2, and "pro" stores
        // 51, the progress that maps back to 0.2.
        if (brightnessValue < 0.2f) {
            AppLog.log("You have reached the limit");
            // With "Dark Theme" off, only the label and stored values change; the window is left
            // as is.
            if (PreferenceManager.getDefaultSharedPreferences(settingsActivity).getBoolean("Dark Theme", false)) {
                layoutParams.alpha = 0.2f;
                settingsActivity.getWindow().setAttributes(layoutParams);

            }
            brightnessLabel.setText(AppUtils.newBuilder("%").append(BrowserUtils.formatFileSize(20).replace(".00Bytes", "")).toString());
            settingsActivity.defaultPreferences.edit().putFloat("dim", 0.2f).apply();
            AppUtils.putInt(settingsActivity.defaultPreferences, "pro", 51);
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(settingsActivity).getBoolean("Dark Theme", false)) {
                layoutParams.alpha = brightnessValue;
                settingsActivity.getWindow().setAttributes(layoutParams);
            }
            // The percentage is truncated, not rounded, so 0.502 becomes 50.
            brightnessLabel.setText(AppUtils.newBuilder("%").append(BrowserUtils.formatFileSize(((long) (brightnessValue * 100))).replace(".00Bytes", "")).toString());
            settingsActivity.defaultPreferences.edit().putFloat("dim", brightnessValue).apply();
            AppUtils.putInt(settingsActivity.defaultPreferences, "pro", progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
