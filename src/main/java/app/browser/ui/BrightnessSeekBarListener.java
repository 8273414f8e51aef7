/*
 * Turns a seek bar position on a 0–255 scale into a window dim level, a percentage label and two
 * stored preferences. Positions below a fifth of the range are held at a floor: alpha 0.2, a label
 * built from 20, and stored progress 51 (51/255 = 0.2). The window alpha changes only when the
 * "Dark Theme" preference is on, but the label and preferences are written either way. Touch start
 * and stop do nothing.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import app.browser.handlers.BrowserUtils;
import app.common.AppUtils;
import com.renlario.fast.web.browser.SettingsActivity;

import java.util.Objects;

public class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsActivity activity;
    public final WindowManager.LayoutParams params;
    public final TextView label;

    public BrightnessSeekBarListener(SettingsActivity activity, WindowManager.LayoutParams params, TextView label) {
        this.activity = activity;
        this.params = params;
        this.label = label;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dividing by 255 maps the bar onto 0 to 1, so 255 gives 1.0 and 128 gives about 0.502, a
        // percentage of about 50.2.
        float brightness = progress / 255.0f;
        float alpha = 1.0f * brightness;
        float percentage = brightness*100.0f;

        // This branch covers progress 0 to 50, since 50/255 is about 0.196; 51 is the first value
        // that passes through unchanged.
        if (brightness < 0.2f) {
            Log.d("SettingsActivity", "You have reached the limit");

            final SettingsActivity activity = this.activity; Objects.requireNonNull(activity);
            boolean darkTheme = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Dark Theme", false);

            if (darkTheme) { params.alpha = 0.2f;
                activity.getWindow().setAttributes(params);
            }
            // The label is built from formatFileSize's text with ".00Bytes" removed.
            label.setText(AppUtils.newBuilder("%")
                    .append(BrowserUtils.formatFileSize(20L).replace(".00Bytes", ""))
                    .toString());
            // Storing progress 51 rather than the real position keeps the saved bar position at
            // the clamped 0.2 level.
            activity.defaultPreferences.edit().putFloat("dim", 0.2f).apply(); AppUtils.putInt(activity.defaultPreferences, "pro", 51);

        } else {
            final SettingsActivity activity = this.activity; Objects.requireNonNull(activity);
            boolean darkTheme = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Dark Theme", false);

            if (darkTheme) { params.alpha = alpha;
                activity.getWindow().setAttributes(params);
            }
            label.setText(AppUtils.newBuilder("%")
                    .append(BrowserUtils.formatFileSize((long) percentage).replace(".00Bytes", ""))
                    .toString());
            activity.defaultPreferences.edit().putFloat("dim", alpha).apply(); AppUtils.putInt(activity.defaultPreferences, "pro", progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
