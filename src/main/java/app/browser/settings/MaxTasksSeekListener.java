/*
 * Seek bar listener for the maximum task count. The label follows each positive progress while
 * dragging, and the value is saved as a string under "max_tasks" only when the touch ends. A
 * progress of 0 is never shown or saved, so the label and the stored value keep their previous
 * contents.
 */
package app.browser.settings;

import android.widget.SeekBar;
import android.widget.TextView;
import app.common.AppUtils;

import com.renlario.fast.web.browser.utils.SettingsActivity;

public class MaxTasksSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsActivity settingsActivity;
    public final TextView valueView;

    public MaxTasksSeekListener(SettingsActivity activity, TextView valueView) {
        settingsActivity = activity;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getProgress() > 0) {
            valueView.setText(Integer.toString(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() > 0) {
            settingsActivity.defaultPreferences.edit().putString("max_tasks",
                    AppUtils.newBuilder("").append(seekBar.getProgress()).toString()).apply();
        }
    }
}
