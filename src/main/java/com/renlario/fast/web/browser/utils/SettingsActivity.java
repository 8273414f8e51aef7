/*
 * Runs the browser's settings screen, tying each switch, checkbox and dialog to keys in the
 * default SharedPreferences and, for a few options, to static flags on MainBrowser. onCreate fills
 * the filter list, wires every view to a listener, then posts a delayed task that restores the
 * stored switch states and only then sets ready. Several listeners check ready so the restore does
 * not write through them; others write every time they fire. The dialog and adapter fields, and
 * defaultPreferences, are public so the listener classes, which are given the activity, can reach
 * them. Picking a download folder goes out through the system document-tree picker and comes back
 * in onActivityResult, and onResume shows the chosen folder's name.
 */
package com.renlario.fast.web.browser.utils;

import app.browser.handlers.BrowserUtils;
import app.browser.settings.AdBlockToggleListener;
import app.browser.settings.BrightnessSeekListener;
import app.browser.settings.ClearDataClickListener;
import app.browser.settings.ResetDialogClickListener;
import app.browser.settings.CloseDialogListener;
import app.browser.settings.CloseSettingsDialogListener;
import app.browser.settings.AlertDialogCloseClickListener;
import app.browser.settings.AlertDialogDismissClickListener;
import app.browser.settings.DismissDialogClickListener;
import app.browser.settings.DismissDialogListener;
import app.browser.settings.DismissSettingsDialogListener;
import app.browser.settings.FilterListAdapter;
import app.browser.settings.LocationToggleListener;
import app.browser.settings.MaxTasksDismissListener;
import app.browser.settings.MaxTasksSeekListener;
import app.browser.settings.SettingsDismissListener;
import logging.core.AppLog;
import app.common.AppUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.documentfile.provider.DocumentFile;

import com.renlario.fast.web.browser.About;
import com.renlario.fast.web.browser.ActivityCreator;
import com.renlario.fast.web.browser.BlacklistActivity;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnCheckedChangeListener itself so the four clear-on-exit checkboxes can share one
 * handler that is keyed by view id.
 */
public class SettingsActivity extends ActivityCreator implements CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the clear-on-exit or filter dialog that is open most recently; the max-tasks and
     * brightness dialogs use locals instead and never touch this field.
     */
    public AlertDialog dialog;
    /**
     * fileSizePreferences is the private "fileSize" file, which holds the picked download folder
     * under "uri"; defaultPreferences holds every other setting written here.
     */
    public SharedPreferences fileSizePreferences, defaultPreferences;
    public SwitchCompat followSystemSwitch, autoResumeSwitch, javascriptSwitch,
            cookiesSwitch, multiWindowSwitch, hideToolbarSwitch, adBlockingSwitch, locationSwitch, downloadNotificationSwitch,
            autoStartSwitch, wifiOnlySwitch, sslSwitch, doNotTrackSwitch, blockRedirectionSwitch;
    /**
     * Filled once per onCreate with display title and source URL pairs.
     */
    public List <FilterEntry> filters;
    /**
     * Replaced by a new FilterListAdapter each time the filter dialog opens, so an earlier adapter
     * is not reused.
     */
    public BaseAdapter adapter;
    public TextView pathSummary, maxTaskSummary;
    /**
     * Stays false until the delayed restore has set every switch; the guarded listeners skip their
     * writes while it is false.
     */
    public boolean ready = false;
    /**
     * Handles the folder picker's result; any non-null intent is processed, whatever requestCode
     * or resultCode it came with, and a null intent does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            try {
                ContentResolver resolver = getApplicationContext().getContentResolver();
                Uri downloadUri = null;
                // When several grants are persisted, the loop keeps the last one it sees as the
                // folder to release; with none, downloadUri stays null and nothing is released.
                for (UriPermission permission : getApplicationContext().getContentResolver().getPersistedUriPermissions()) {
                    AppLog.log("%s found", permission.getUri().toString());
                    downloadUri = permission.getUri();
                }

                Uri uri = intent.getData();
                // Any exception from here to the end of the try skips the remaining steps, so the
                // stored "uri" and MainBrowser.downloadTreeUri change only after the new grant is
                // taken.
                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The old folder's grant goes only once the new one is held, and not when the
                // same folder was picked again.
                if (downloadUri!=null && !downloadUri.equals(uri)) {
                    resolver.releasePersistableUriPermission(downloadUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // Stored as a string so it can be read back with Uri.parse; the static copy is
                // what onResume reads when the screen is shown again.
                fileSizePreferences.edit().putString("uri", uri.toString()).apply();
                MainBrowser.downloadTreeUri = uri;
                // The superclass call is reached only on the success path; a failed pick never
                // forwards the result.
                super.onActivityResult(requestCode, resultCode, intent);
            } catch (Exception exception) {
                // The same message covers every failure in the block, including a result with no
                // usable folder.
                AppLog.log("Please select a folder");
                Toast.makeText(getApplicationContext(), " Please select a folder", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records MainBrowser as nextActivity and finishes without calling super; the toolbar's home
     * item takes the same path.
     */
    @Override
    public void onBackPressed() {
            nextActivity = MainBrowser.class;
            finish();
        }
    /**
     * Serves only the clear-on-exit dialog's checkboxes; each writes its own boolean and returns,
     * and an id not listed falls to the empty default and writes nothing.
     */
    @Override
        @SuppressLint("NonConstantResourceId")
        public void onCheckedChanged(CompoundButton buttonView, boolean state) {
            SharedPreferences preferences = defaultPreferences;
            // Runs again whenever the dialog is reopened, because setChecked with a stored true
            // value fires this listener and writes the same value back.
            switch (buttonView.getId()) {
                case R.id.bookmark:
                    AppUtils.putBoolean(preferences, "sp_clear_bookmarks_exit", state);
                    return;
                case R.id.cache:
                    AppUtils.putBoolean(preferences, "sp_clear_cache_exit", state);
                    return;
                case R.id.cookies1:
                    AppUtils.putBoolean(preferences, "sp_clear_cookies_exit", state);
                    return;
                case R.id.history:
                    AppUtils.putBoolean(preferences, "sp_clear_history_exit", state);
                    return;
                default:
            }
        }

        /**
         * Builds the screen, reads the preferences, attaches every listener, and schedules the
         * restore. The listeners are attached in this same call, before the 200 ms task can run,
         * so all of them are in place when the restore pass calls setChecked.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            setContentView(R.layout.settings_screen_main);
            // A new list on each onCreate; entries are added in a fixed order, and each title
            // starts with two spaces.
            filters = new ArrayList < > ();
            filters.add(new FilterEntry("  Adware + malware", "https://raw.githubusercontent.com/StevenBlack/hosts/master/hosts"));
            filters.add(new FilterEntry("  Fakenews", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews/hosts"));
            filters.add(new FilterEntry("  Gambling", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/gambling/hosts"));
            filters.add(new FilterEntry("  Porn", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/porn/hosts"));
            filters.add(new FilterEntry("  Social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/social/hosts"));
            filters.add(new FilterEntry("  Fakenews + gambling", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews-gambling/hosts"));
            filters.add(new FilterEntry("  Fakenews + porn", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews-porn/hosts"));
            filters.add(new FilterEntry("  Fakenews + social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews-social/hosts"));
            filters.add(new FilterEntry("  Gambling + porn", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/gambling-porn/hosts"));
            filters.add(new FilterEntry("  Gambling + social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/gambling-social/hosts"));
            filters.add(new FilterEntry("  Porn + social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/porn-social/hosts"));
            filters.add(new FilterEntry("  Fakenews + gambling + porn", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews-gambling-porn/hosts"));
            filters.add(new FilterEntry("  Fakenews + gambling + social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews-gambling-social/hosts"));
            filters.add(new FilterEntry("  Fakenews + porn + social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews-porn-social/hosts"));
            filters.add(new FilterEntry("  Gambling + porn + social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/gambling-porn-social/hosts"));
            filters.add(new FilterEntry("  Fakenews + gambling + porn + social", "https://raw.githubusercontent.com/StevenBlack/hosts/master/alternates/fakenews-gambling-porn-social/hosts"));
            // Both preference fields must be assigned before any listener fires. Listeners read
            // defaultPreferences when they run, not when they are created.
            fileSizePreferences = getSharedPreferences("fileSize", MODE_PRIVATE);
            // Assigned before any view or listener is created here, since the onClick bodies and
            // the external listener classes read it through the activity when they run.
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            javascriptSwitch = findViewById(R.id.java);
            cookiesSwitch = findViewById(R.id.cookies);
            multiWindowSwitch = findViewById(R.id.multi);
            hideToolbarSwitch = findViewById(R.id.hide_toolbar);
            adBlockingSwitch = findViewById(R.id.secret);
            locationSwitch = findViewById(R.id.location);
            downloadNotificationSwitch = findViewById(R.id.downloder);
            followSystemSwitch = findViewById(R.id.follow_system);
            autoResumeSwitch = findViewById(R.id.auto_resume);
            autoStartSwitch = findViewById(R.id.auto_start);
            LinearLayout clearDataLayout = findViewById(R.id.clear_data_main);
            LinearLayout brightnessLayout = findViewById(R.id.brightness);
            sslSwitch = findViewById(R.id.ssl);
            wifiOnlySwitch = findViewById(R.id.wifi_only);
            doNotTrackSwitch = findViewById(R.id.do_not_track);
            blockRedirectionSwitch = findViewById(R.id.block_redirection);
            LinearLayout aboutUs = findViewById(R.id.about_us);
            pathSummary = findViewById(R.id.path_sum);
            // While the view is disabled, the click listener attached to it further down does not
            // run.
            aboutUs.setEnabled(false);
            TextView version = findViewById(R.id.version);
            version.setText("v1.1.9");
            LinearLayout filterLayout = findViewById(R.id.ad_blocking_filters);
            LinearLayout clearOnExitLayout = findViewById(R.id.clear_on_exit_main);
            LinearLayout maxTasksLayout = findViewById(R.id.maxTasks);
            LinearLayout downloadPathLayout = findViewById(R.id.download_path);
            LinearLayout manageBlacklist = findViewById(R.id.blacklist);
            manageBlacklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingsActivity.this, BlacklistActivity.class);
                    startActivity(intent);
                    ActivityCreator.applyTransition(SettingsActivity.this);
                }
            });
            maxTaskSummary = findViewById(R.id.maxTaskSum);
            // max_tasks is stored as a string, not an int; the same key and the "2" default are
            // read again when the dialog opens.
            String storedMaxTasks = defaultPreferences.getString("max_tasks", "2");
            maxTaskSummary.setText(storedMaxTasks);
            downloadPathLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below Android 10 the folder cannot be changed here, and onResume shows the
                    // public Downloads folder's name instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        // The tree URI the user picks comes back through onActivityResult, which
                        // takes a persistable grant for it.
                        startActivityForResult(intent, 43);
                    } else {
                        Toast.makeText(SettingsActivity.this, "Only android 10+ supported for now", Toast.LENGTH_LONG).show();
                    }
                }
            });
            maxTasksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity activity = SettingsActivity.this;
                    Objects.requireNonNull(activity);
                    @SuppressLint("InflateParams") View dialogView = View.inflate(activity, R.layout.dialog_max_tasks, null);
                    SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
                    TextView textView = dialogView.findViewById(R.id.progress);
                    // A missing key gives "2", so the seek bar opens at 2 and the label shows "2";
                    // a stored value that is not a whole number makes parseInt throw here.
                    int maxTasks = Integer.parseInt(activity.defaultPreferences.getString("max_tasks", "2"));
                    seekBar.setProgress(maxTasks);
                    textView.setText(Integer.toString(maxTasks));
                    Button okButton = dialogView.findViewById(R.id.button_ok);
                    Button cancelButton = dialogView.findViewById(R.id.button_cancel);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    // Sets a popup animation, a transparent background and a light dim of 0.1 on
                    // this dialog's window only; the clear-on-exit and brightness dialogs repeat
                    // the same three steps.
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().dimAmount = 0.1f;
                    // OK and Cancel each get a listener built around this local dialog, not the
                    // activity's dialog field.
                    okButton.setOnClickListener(new DismissDialogListener(dialog));
                    cancelButton.setOnClickListener(new AlertDialogDismissClickListener(dialog));
                    dialog.show();
                    // The seek listener is attached after setProgress(maxTasks), so the initial
                    // position does not trigger it.
                    seekBar.setOnSeekBarChangeListener(new MaxTasksSeekListener(activity, textView));
                    // The dismiss listener is given the value read before any seeking, e.g. 2, so
                    // it can compare it with the new one or restore it.
                    dialog.setOnDismissListener(new MaxTasksDismissListener(activity, maxTasks));
                }
            });
            clearOnExitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity activity = SettingsActivity.this;
                    // The local copy shadows the field with the same object, so reads below go to
                    // the same preferences the handler writes to.
                    SharedPreferences defaultPreferences = activity.defaultPreferences;
                    @SuppressLint("InflateParams") View dialogView = View.inflate(activity, R.layout.clear_on_exit_dialog, null);
                    CheckBox history = dialogView.findViewById(R.id.history);
                    CheckBox bookmark = dialogView.findViewById(R.id.bookmark);
                    CheckBox cache = dialogView.findViewById(R.id.cache);
                    CheckBox cookies = dialogView.findViewById(R.id.cookies1);
                    Button button_ok = dialogView.findViewById(R.id.button_ok);
                    Button button_cancel = dialogView.findViewById(R.id.button_cancel);
                    button_ok.setOnClickListener(new ResetDialogClickListener(activity));
                    button_cancel.setOnClickListener(new DismissDialogClickListener(activity));
                    // The listeners are attached before the stored states are applied, so
                    // restoring a true value fires onCheckedChanged once per checkbox.
                    history.setOnCheckedChangeListener(activity);
                    bookmark.setOnCheckedChangeListener(activity);
                    cache.setOnCheckedChangeListener(activity);
                    cookies.setOnCheckedChangeListener(activity);
                    boolean cacheExit = defaultPreferences.getBoolean("sp_clear_cache_exit", false);
                    boolean cookieExit = defaultPreferences.getBoolean("sp_clear_cookies_exit", false);
                    boolean historyExit = defaultPreferences.getBoolean("sp_clear_history_exit", false);
                    boolean bookmarkExit = defaultPreferences.getBoolean("sp_clear_bookmarks_exit", false);
                    // A missing key reads as false, which leaves the box unchecked and fires no
                    // listener.
                    history.setChecked(historyExit);
                    cookies.setChecked(cookieExit);
                    cache.setChecked(cacheExit);
                    bookmark.setChecked(bookmarkExit);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    // Stored in the activity's field, not a local, because its button listeners
                    // are given only the activity.
                    activity.dialog = builder.create();
                    activity.dialog.getWindow().getAttributes().windowAnimations = R.style.popupAnimation;
                    activity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    activity.dialog.getWindow().getAttributes().dimAmount = 0.1f;
                    activity.dialog.show();
                }
            });
            filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity activity = SettingsActivity.this;
                    Objects.requireNonNull(activity);
                    // The adapter is created before the dialog and shared through the field, so
                    // the dismiss listener and the buttons can reach the same instance.
                    activity.adapter = new FilterListAdapter(activity);
                    @SuppressLint("InflateParams") View dialogView = View.inflate(activity, R.layout.ad_blocking_filter_dialog, null);
                    ListView listView = dialogView.findViewById(R.id.ad_blocking_filter_listView);
                    Button button_ok = dialogView.findViewById(R.id.button_ok);
                    Button button_cancel = dialogView.findViewById(R.id.button_cancel);
                    button_cancel.setText("OK");
                    button_ok.setText("cancel");
                    TextView title = dialogView.findViewById(R.id.title_view);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    activity.dialog = builder.create();
                    Objects.requireNonNull(activity.dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
                    activity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Both button listeners and the dismiss listener take the activity, and reach
                    // this dialog through its dialog field.
                    button_ok.setOnClickListener(new CloseSettingsDialogListener(activity));
                    button_cancel.setOnClickListener(new DismissSettingsDialogListener(activity));
                    // notifyDataSetChanged is called right after the adapter is attached so the
                    // list draws its current rows before the dialog shows.
                    listView.setAdapter(activity.adapter);
                    activity.adapter.notifyDataSetChanged();
                    activity.dialog.show();
                    // The dismiss listener is added after show(); it still runs when the dialog
                    // closes, whichever button closes it.
                    activity.dialog.setOnDismissListener(new SettingsDismissListener(activity));
                }
            });
            brightnessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity activity = SettingsActivity.this;
                    Objects.requireNonNull(activity);
                    @SuppressLint("InflateParams") View dialogView = View.inflate(activity, R.layout.dialog_dim_web, null);
                    SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
                    TextView textView = dialogView.findViewById(R.id.progress);
                    // Before the dialog shows, an absent "pro" key gives progress 0 and label "0";
                    // both are overwritten once the dialog is shown.
                    seekBar.setProgress(activity.defaultPreferences.getInt("pro", 0));
                    textView.setText(Integer.toString(activity.defaultPreferences.getInt("pro", 0)));
                    Button okButton = dialogView.findViewById(R.id.button_ok);
                    Button cancelButton = dialogView.findViewById(R.id.button_cancel);
                    cancelButton.setText("OK");
                    okButton.setText("cancel");
                    TextView title = dialogView.findViewById(R.id.title_view);
                    title.setText("Brightness");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().dimAmount = 0.1f;
                    okButton.setOnClickListener(new CloseDialogListener(dialog));
                    cancelButton.setOnClickListener(new AlertDialogCloseClickListener(dialog));
                    dialog.show();
                    long wholePercent;
                    // The stored value is treated as a 0 to 255 level and turned into a whole
                    // percent by truncation. For example, 128 / 255 = 0.50196, times 100 = 50.196,
                    // and the long cast gives 50; an absent key now defaults to 255, which gives
                    // 100.
                    float brightnessFraction = (((float) activity.defaultPreferences.getInt("pro", 255)) / 255);
                    float brightnessPercent = brightnessFraction * 100;
                    wholePercent = ((long) brightnessPercent);
                    // formatFileSize is reused only to turn the number into text; the replace
                    // strips a ".00Bytes" suffix wherever that suffix appears in the result.
                    String percent = BrowserUtils.formatFileSize(wholePercent).replace(".00Bytes", "");
                    textView.setText(AppUtils.newBuilder("%").append(percent).toString());
                    // Sets the bar to the raw 0 to 255 value, not the percent, so with an absent
                    // key the bar moves from 0 to 255 here.
                    seekBar.setProgress(activity.defaultPreferences.getInt("pro", 255));
                    // The activity's own window attributes, not the dialog's, are handed to the
                    // seek listener, so the brightness change applies to the settings screen.
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    // Attached only after both setProgress calls, so neither programmatic move
                    // reaches BrightnessSeekListener.
                    seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(activity, layoutParams, textView));
                }
            });
            // Keeps the stored preference and MainBrowser.redirectBlockEnabled in step on every
            // change.
            blockRedirectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // This write is not gated by ready. The restore pass also writes here and
                    // updates MainBrowser.redirectBlockEnabled.
                    AppUtils.putBoolean(defaultPreferences, "block_redirect", b);
                    MainBrowser.redirectBlockEnabled = b;
                }
            });

            // Writes wifi_only only after the restore is done, so the restore pass cannot write
            // this key back.
            wifiOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (ready) {
                        AppUtils.putBoolean(SettingsActivity.this.defaultPreferences, "wifi_only", b);
                        Objects.requireNonNull(SettingsActivity.this);
                    }
                }
            });
            doNotTrackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // This write is not gated by ready either. MainBrowser.doNotTrackEnabled follows
                    // every change, including the restore.
                    AppUtils.putBoolean(defaultPreferences, "doNotTrack", b);
                    MainBrowser.doNotTrackEnabled = b;
                }
            });
            // Gated like wifi_only; before ready, a change is shown on the switch but not stored.
            autoStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (ready) {
                        AppUtils.putBoolean(defaultPreferences, "auto_start", b);
                        Objects.requireNonNull(SettingsActivity.this);
                    }
                }
            });
            // A user change saves the choice, raises the theme_changes marker to 1, and closes the
            // settings screen at once. Before ready, the restore leaves all three steps undone.
            followSystemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    if (ready) {
                        AppUtils.putBoolean(defaultPreferences, "follow_system", state);
                        AppUtils.putInt(defaultPreferences, "theme_changes", 1);
                        finish();
                    }
                }
            });
            aboutUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingsActivity.this, About.class);
                    startActivity(intent);
                    ActivityCreator.applyTransition(SettingsActivity.this);
                }
            });
            // The toolbar becomes the action bar, which is what sends its home button to
            // onOptionsItemSelected.
            setSupportActionBar(findViewById(R.id.toolbar2));
            // Stored values are applied after a short delay; until then the guarded listeners do not save.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsActivity activity = SettingsActivity.this;
                    // The JavaScript, cookies and location keys come from string resources; every
                    // other key is a literal, and two of those use different spellings from their
                    // switch ids ("hide toolbar" with a space, "push", "multi_wind").
                    boolean javascript = activity.defaultPreferences.getBoolean(activity.getString(R.string.sp_javascript), true);
                    boolean cookies = activity.defaultPreferences.getBoolean(activity.getString(R.string.sp_cookies), true);
                    boolean multiWindow = activity.defaultPreferences.getBoolean("multi_wind", false);
                    boolean hideToolbar = activity.defaultPreferences.getBoolean("hide toolbar", true);
                    boolean resume = activity.defaultPreferences.getBoolean("auto_resume", true);
                    boolean adBlocking = activity.defaultPreferences.getBoolean("adblocking", true);
                    boolean location = activity.defaultPreferences.getBoolean(activity.getString(R.string.sp_location), true);
                    boolean notification = activity.defaultPreferences.getBoolean("push", false);
                    boolean ssl = activity.defaultPreferences.getBoolean("ssl", false);
                    boolean autoStart = activity.defaultPreferences.getBoolean("auto_start", false);
                    boolean followSystem = activity.defaultPreferences.getBoolean("follow_system", true);
                    boolean doNotTrack = activity.defaultPreferences.getBoolean("doNotTrack", true);
                    boolean wifiOnly = activity.defaultPreferences.getBoolean("wifi_only", false);
                    boolean blockRedirection = activity.defaultPreferences.getBoolean("block_redirect", true);
                    // setChecked fires a listener only when the state differs from the layout's
                    // initial one. Ungated listeners then write the value just read, or its
                    // default when the key is absent, and the markers some of them set
                    // (push_changes, tool_changes) are raised as well.
                    activity.blockRedirectionSwitch.setChecked(blockRedirection);
                    activity.wifiOnlySwitch.setChecked(wifiOnly);
                    activity.followSystemSwitch.setChecked(followSystem);
                    activity.autoStartSwitch.setChecked(autoStart);
                    activity.downloadNotificationSwitch.setChecked(notification);
                    activity.javascriptSwitch.setChecked(javascript);
                    activity.cookiesSwitch.setChecked(cookies);
                    activity.multiWindowSwitch.setChecked(multiWindow);
                    activity.hideToolbarSwitch.setChecked(hideToolbar);
                    activity.autoResumeSwitch.setChecked(resume);
                    activity.adBlockingSwitch.setChecked(adBlocking);
                    activity.locationSwitch.setChecked(location);
                    activity.sslSwitch.setChecked(ssl);
                    activity.doNotTrackSwitch.setChecked(doNotTrack);
                    // Set last, so none of the restore's setChecked calls runs while it is true.
                    activity.ready = true;

                }
            }, 200);
            // Writes on every change, the restore included, and raises push_changes to 1 each
            // time.
            downloadNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    AppUtils.putBoolean(defaultPreferences, "push", state);
                    AppUtils.putInt(defaultPreferences, "push_changes", 1);
                }
            });
            // The boolean is always written; the general_change marker is raised only for changes
            // made after the restore.
            javascriptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    if (ready) {
                        AppUtils.putInt(defaultPreferences, "general_change", 1);
                    }
                    defaultPreferences.edit().putBoolean(getString(R.string.sp_javascript), state).apply();
                }
            });
            // Same pattern as JavaScript: the cookie setting is always saved, and general_change
            // is set only once ready.
            cookiesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    if (ready) {
                        AppUtils.putInt(defaultPreferences, "general_change", 1);
                    }
                    defaultPreferences.edit().putBoolean(getString(R.string.sp_cookies), state).apply();
                }
            });
            // Ungated; the restore may write multi_wind with its stored or default value.
            multiWindowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    AppUtils.putBoolean(defaultPreferences, "multi_wind", state);
                }
            });
            // Unlike the other guarded switches, tool_changes is set to 1 even before ready,
            // whenever the restore flips this switch.
            hideToolbarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    if (ready) {
                        AppUtils.putBoolean(defaultPreferences, "hide toolbar", state);

                    }
                    AppUtils.putInt(defaultPreferences, "tool_changes", 1);
                }
            });

            // Gated; before ready, the auto_resume key is not written.
            autoResumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    if (ready) {
                        AppUtils.putBoolean(defaultPreferences, "auto_resume", state);
                        Objects.requireNonNull(SettingsActivity.this);
                    }
                }
            });
            // Both switches take the activity, so their listeners read defaultPreferences and
            // ready from it when they run.
            adBlockingSwitch.setOnCheckedChangeListener(new AdBlockToggleListener(this));
            locationSwitch.setOnCheckedChangeListener(new LocationToggleListener(this));
            // Ungated; the restore and user changes alike store the ssl key.
            sslSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean state) {
                    AppUtils.putBoolean(defaultPreferences, "ssl", state);
                }
            });
            // Like the other settings listeners, the clear-data handler is given the activity and
            // works through its public fields.
            clearDataLayout.setOnClickListener(new ClearDataClickListener(this));
        }

        /**
         * The home item finishes toward MainBrowser; every other item is also reported as handled,
         * because the method always returns true.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                nextActivity = MainBrowser.class;
                finish();
            }
            return true;
        }

        /**
         * Adds nothing to the superclass behaviour.
         */
        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Runs after onCreate and again on each return to the screen, including after the folder
         * picker, so the label reflects the latest pick.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri downloadTreeUri = MainBrowser.downloadTreeUri;
                if (downloadTreeUri != null) {
                    DocumentFile tree = DocumentFile.fromTreeUri(getApplicationContext(), downloadTreeUri);
                    // Shows only the folder's display name from the tree document, not its full
                    // path.
                    pathSummary.setText(tree.getName());
                } else {
                    pathSummary.setText("Not set");
                }
            } else {
                // On versions before Android 10 the label always names the public Downloads
                // directory, whatever is stored under "uri".
                File defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                pathSummary.setText(defaultDir.getName());
            }
        }

        /**
         * Pairs a display title with a source URL; the fields are public and can be changed after
         * construction.
         */
        public static class FilterEntry {
            public String title;
            public String url;

            public FilterEntry(String title, String url) {
                this.title = title;
                this.url = url;
            }
        }
    }
