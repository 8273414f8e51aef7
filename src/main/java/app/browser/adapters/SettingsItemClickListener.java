/*
 * Handles taps on settings rows, choosing an action by the row's key or, for one row, by its fixed
 * position 17. "clear" opens ClearDataActivity with a transition, position 17 asks whether to
 * reset every preference, "on exit" shows the adapter's prepared dialog, and "brightness" builds a
 * dialog with a seek bar for the "pro" preference. A row that matches none of these does nothing.
 */
package app.browser.adapters;

import app.browser.ui.BrightnessSeekBarListener;
import app.browser.ui.DialogDismissListener;
import app.browser.ui.DialogCancelListener;
import app.browser.handlers.BrowserUtils;
import app.browser.menu.InputDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlario.fast.web.browser.ActivityCreator;
import com.renlario.fast.web.browser.ClearDataActivity;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.SettingsActivity;

import app.common.AppUtils;

public class SettingsItemClickListener implements View.OnClickListener {
    public final SettingsAdapter owner;
    public final int position;

    public SettingsItemClickListener(SettingsAdapter settingsAdapter,
                                   int i) {
        this.owner = settingsAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // The checks run in this order, so a "clear" row wins even at position 17, and the later
        // key checks are reached only when the position is not 17.
        if (this.owner.items.get(this.position).key.equals("clear")) {
            Intent intent = new Intent(this.owner.context,
                    ClearDataActivity.class);
            this.owner.context.startActivity(intent);
            // owner.context must be an ActivityCreator, since it is cast to one to apply the
            // transition.
            ActivityCreator.applyTransition((ActivityCreator) this.owner.context);
        } else if (this.position == 17) {
            // Position 17 is chosen by index, not by key, so moving that row in the list changes
            // which row offers the reset.
            InputDialog inputDialog = new InputDialog(this.owner.context,
                    new InputDialog.ResultListener() {
                @Override
                public void onResult(int i) {
                    if (i == 1) {
                        // Clearing the adapter's prefs removes every stored key. Then the toast is
                        // shown and the activity is finished, which needs owner.context to be a
                        // SettingsActivity.
                        SettingsItemClickListener.this.owner.prefs
                                .edit().clear().apply();
                        Toast.makeText(SettingsItemClickListener.this.owner.context,
                                "Settings restored to default", Toast.LENGTH_SHORT).show();
                        ((SettingsActivity)
                                SettingsItemClickListener.this.owner.context).finish();
                    }
                }
            });
            // The reset callback acts only on result 1; the okButton and cancelButton labels are
            // set the other way round just below.
            inputDialog.titleView.setText("Restore Default Settings?");
            inputDialog.messageView.setText("This action cannot be undone.");
            inputDialog.okButton.setText("Cancel");
            inputDialog.cancelButton.setText("Ok");
            inputDialog.dialog.show();
        } else if (this.owner.items.get(this.position).key.equals("on exit")) {
            this.owner.dialog.show();
        } else if (this.owner.items.get(this.position).key.equals("brightness")) {
            // callbacks must be the SettingsActivity, whose defaultPreferences hold the brightness
            // value under "pro".
            SettingsActivity settingsActivity = (SettingsActivity)
                    this.owner.callbacks;
            View view = View.inflate(settingsActivity, 
                    R.layout.dialog_dim_web, null);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
            TextView textView = (TextView) view.findViewById(R.id.progress);
            // These first values default to 0, and they are overwritten after the dialog shows,
            // when the default becomes 127.
            seekBar.setProgress(settingsActivity.defaultPreferences.getInt("pro", 0));
            textView.setText(Integer.toString(settingsActivity.defaultPreferences.getInt("pro", 0)));
            Button button = (Button) view.findViewById(R.id.button_ok);
            Button button2 = (Button) view.findViewById(R.id.button_cancel);
            // button_cancel is labelled "OK" and wired to DialogDismissListener, while button_ok
            // is labelled "cancel" and wired to DialogCancelListener.
            button2.setText("OK");
            button.setText("cancel");
            ((TextView) view.findViewById(R.id.title_view)).setText("Brightness");
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            // The dialog window gets the popup animation, a transparent background from
            // ColorDrawable 0 and a light dim of 0.1.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.popupAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.getWindow().getAttributes().dimAmount = 0.1f;
            button.setOnClickListener(new DialogCancelListener(alertDialog));
            button2.setOnClickListener(new DialogDismissListener(alertDialog));
            alertDialog.show();
            // "pro" is stored on a 0 to 255 scale, and dividing by 255 then multiplying by 100
            // gives a percent. For example, 127 gives 0.498, then 49.8, which the long cast
            // truncates to 49.
            float progressValue = (float) settingsActivity.defaultPreferences.getInt("pro", 127) / 255.0f;
            textView.setText(AppUtils.newBuilder("%").append(BrowserUtils.formatFileSize((long) (progressValue * 100.0f)).replace(".00Bytes", "")).toString());
            seekBar.setProgress(settingsActivity.defaultPreferences.getInt("pro", 127));
            android.view.WindowManager.LayoutParams layoutParams = settingsActivity.getWindow().getAttributes();
            // The seek bar listener gets the activity's window attributes and the label, so moving
            // the bar can act on both.
            seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(settingsActivity, layoutParams, textView));
        }
    }
}
