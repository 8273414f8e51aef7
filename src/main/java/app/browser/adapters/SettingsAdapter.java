/*
 * Drives the settings list: each ActionItem key picks one of three row kinds, a header, a button
 * or a switch. Switch rows show the boolean preference stored under the item's key, falling back
 * to the item's defaultOn, and report changes through SettingsSwitchListener. Button rows report
 * clicks through SettingsItemClickListener. The constructor also builds the clear-on-exit dialog:
 * its four checkboxes load from the sp_clear_*_exit preferences, and onCheckedChanged writes each
 * change straight back, so its Ok and Cancel buttons only dismiss it.
 */
package app.browser.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.model.ActionItem;
import app.browser.navigation.db.HistoryDbHelper;

import app.common.AppUtils;

import com.renlario.fast.web.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * View type codes: 0 is a header, buttonViewType a button row and defaultViewType a switch
     * row.
     */
    public int defaultViewType = 1;
    public int buttonViewType = 2;
    public SettingsCallbacks callbacks;
    /**
     * Starts empty and is filled from outside; getItemViewType and onBindViewHolder index into it
     * by position.
     */
    public List<ActionItem> items;
    public SharedPreferences prefs;
    public Context context;
    /**
     * Built once in the constructor and closed by both of its buttons.
     */
    public AlertDialog dialog;

    public SettingsAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        final HistoryDbHelper databaseAccess = new HistoryDbHelper(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        context.getAssets();
        View viewDialog = View.inflate(this.context, R.layout.clear_on_exit_dialog, null);
        final CheckBox history = (CheckBox) viewDialog.findViewById(R.id.history);
        final CheckBox bookmarks = (CheckBox) viewDialog.findViewById(R.id.bookmark);
        final CheckBox cache = (CheckBox) viewDialog.findViewById(R.id.cache);
        final CheckBox cookies = (CheckBox) viewDialog.findViewById(R.id.cookies1);// cookies
        Button ok = (Button) viewDialog.findViewById(R.id.button_ok);
        Button cancel = (Button) viewDialog.findViewById(R.id.button_cancel);
        ok.setOnClickListener(new ClearDialogOkListener(this));
        cancel.setOnClickListener(new ClearDialogCancelListener(this));
        // This adapter is the listener for all four checkboxes, and onCheckedChanged tells them
        // apart by view id.
        history.setOnCheckedChangeListener(this);
        bookmarks.setOnCheckedChangeListener(this);
        cache.setOnCheckedChangeListener(this);
        cookies.setOnCheckedChangeListener(this);
        boolean cacheB = prefs.getBoolean("sp_clear_cache_exit", false);
        boolean cookiesB = prefs.getBoolean("sp_clear_cookies_exit", false);
        boolean historyB = prefs.getBoolean("sp_clear_history_exit", false);
        boolean bookmarksB = prefs.getBoolean("sp_clear_bookmarks_exit", false);
        // The listeners are attached first, so a setChecked that changes a box fires
        // onCheckedChanged and writes back the value that was just read.
        history.setChecked(historyB);
        cookies.setChecked(cookiesB);
        cache.setChecked(cacheB);
        bookmarks.setChecked(bookmarksB);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(viewDialog);
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.popupAnimation;
        // A transparent background lets the dialog layout's own shape show instead of the default
        // window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().dimAmount = 0.1f;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keys are matched exactly and case-sensitively. For example, "brightness" gives 2, "ui"
        // gives 0 and any other key, such as "restore_tabs", gives the switch type 1. A null key
        // makes the switch throw NullPointerException.
        String key = items.get(position).key;
        switch (key) {
            case "clear":
            case "on exit":
            case "brightness":
                return buttonViewType;
            case "advanced":
            case "general settings":
            case "other":
            case "ui":
                return 0;
            default:
                return defaultViewType;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SettingHolder settingHolder = (SettingHolder) holder;

        position = settingHolder.getBindingAdapterPosition();
        // The switch branch removes the old listener before setChecked, so restoring the saved
        // state on bind does not run SettingsSwitchListener, which would save the value again and
        // could open the restore-tabs dialog or finish the activity.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(items.get(position).name);

        } else if (holder instanceof ButtonHolder) {
            ((ButtonHolder) holder).card.setOnClickListener(new SettingsItemClickListener(this, position));
            ((ButtonHolder) holder).title.setText(items.get(position).name);
        } else {
            ((SwitchHolder) holder).title.setText(items.get(position).name);
            ((SwitchHolder) holder).checkBox.setOnCheckedChangeListener(null);
            ((SwitchHolder) holder).checkBox.setChecked(prefs.getBoolean(items.get(position).key, items.get(position).defaultOn));
            ((SwitchHolder) holder).checkBox.setOnCheckedChangeListener(new SettingsSwitchListener(this, position));
            ((SwitchHolder) holder).card.setOnClickListener(new SwitchToggleListener(settingHolder));
        }
    }

    /**
     * Fires only for the dialog checkboxes registered in the constructor; each id maps to its
     * sp_clear_*_exit key, and any other id is ignored.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId())
        {
            case R.id.bookmark:
                AppUtils.putBoolean(this.prefs, "sp_clear_bookmarks_exit", b);
                break;
            case R.id.cache:
                AppUtils.putBoolean(this.prefs, "sp_clear_cache_exit", b);
                break;
            case R.id.cookies1:
                AppUtils.putBoolean(this.prefs, "sp_clear_cookies_exit", b);
                break;
            case R.id.history:
                AppUtils.putBoolean(this.prefs, "sp_clear_history_exit", b);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingHolder holder;
        if (viewType == 0) {
            View view = AppUtils.inflate(parent, R.layout.header_title, parent, false);
            holder = new HeaderHolder(view);
        } else if (viewType == buttonViewType) {
            View view = AppUtils.inflate(parent, R.layout.button_raw, parent, false);
            holder = new ButtonHolder(view);
        } else {
            View view = AppUtils.inflate(parent, R.layout.setting_custom_main, parent, false);
            holder = new SwitchHolder(view);
        }

        return holder;
    }


    public interface SettingsCallbacks {
    }


    public static class SwitchHolder extends SettingHolder {

        public TextView title;
        public LinearLayout card;
        public SwitchCompat checkBox;

        public SwitchHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.mainTittle);
            this.card = itemView.findViewById(R.id.mainCard);
            this.checkBox = itemView.findViewById(R.id.checkBox);
        }

    }

    public static class HeaderHolder extends SettingHolder {

        public TextView title;

        public HeaderHolder(View itemView) {
            super(itemView);
            LinearLayout card = itemView.findViewById(R.id.headerParent);
            this.title = itemView.findViewById(R.id.headeTitle);
            View divider = itemView.findViewById(R.id.headerDivider);
        }
    }

    public static class ButtonHolder extends SettingHolder {

        public TextView title;
        public LinearLayout card;

        public ButtonHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.button_text);
            this.card = itemView.findViewById(R.id.button_card);
        }
    }
    /**
     * Common base type so that onBindViewHolder can cast every holder before checking which kind
     * it is.
     */
    public abstract static class SettingHolder extends RecyclerView.ViewHolder {
        public SettingHolder(View itemView) {
            super(itemView);
        }
    }

}
