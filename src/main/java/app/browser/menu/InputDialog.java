/*
 * Wraps an AlertDialog built from one of two layouts, picked by the mode string, and exposes its
 * views for the caller to fill before showing dialog. Each button first dismisses the dialog, then
 * reports a number to the ResultListener. In the input form, checked tracks the checkbox, and
 * getTitle and getUrl read the two edit fields.
 */
package app.browser.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renlario.fast.web.browser.R;

/**
 * The app's two-button dialog. The plain form (custom_alert) asks to confirm: title, message, and
 * button_cancel as the confirm button, as the app labels it everywhere. The "input" form
 * (custom_alert_input) edits a bookmark: title, title and URL fields, a checkbox, and button_ok
 * as the confirm button. Either button closes the dialog, then the listener gets 1 for the
 * confirm button and 2 for the other.
 */
public class InputDialog {
    public final AlertDialog dialog;
    public final TextView titleView;
    public final TextView messageView;
    public final Button okButton;
    public final Button cancelButton;
    public final EditText titleEdit;
    public final EditText urlEdit;
    public final CheckBox checkBox;
    /** Whether the checkbox is ticked; a caller may preset it while the checkbox is hidden. */
    public boolean checked;

    public InputDialog(Context context, ResultListener listener) {
        // A null mode selects the plain form.
        this(context, null, listener);
    }

    public InputDialog(Context context, String mode, final ResultListener listener) {
        final boolean input = "input".equals(mode);
        // Views that a layout lacks come back null from findViewById. Both buttons must exist in
        // both layouts, since listeners are set on them unconditionally.
        View view = View.inflate(context, input ? R.layout.custom_alert_input : R.layout.custom_alert, null);
        titleView = view.findViewById(R.id.title_view);
        messageView = view.findViewById(R.id.message_view);
        okButton = view.findViewById(R.id.button_ok);
        cancelButton = view.findViewById(R.id.button_cancel);
        titleEdit = view.findViewById(R.id.input_title);
        urlEdit = view.findViewById(R.id.input_url);
        checkBox = view.findViewById(R.id.input_check);
        // Built here but not shown; the caller calls show on dialog.
        dialog = new AlertDialog.Builder(context).setView(view).create();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener may open
                // another dialog.
                dialog.dismiss();
                // In the plain form this button reports 2, because there the confirm button is
                // button_cancel.
                listener.onResult(input ? 1 : 2);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // In the plain form this button reports 1, so it is the plain form's confirm.
                listener.onResult(input ? 2 : 1);
            }
        });
        if (input) {
            // Only the input form tracks the box; in the plain form checked keeps whatever the
            // caller preset.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    checked = isChecked;
                }
            });
        }
    }

    public String getTitle() {
        // Reads the field's text at call time; meant for the input form, where input_title exists.
        return titleEdit.getText().toString();
    }

    public String getUrl() {
        return urlEdit.getText().toString();
    }

    public interface ResultListener {
        void onResult(int result);
    }
}
