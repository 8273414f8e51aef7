/*
 * Shows a list of settings rows in a RecyclerView whose adapter reports user actions back here
 * through SettingsCallbacks. onCreate installs an empty adapter and starts LoadSettingsTask. That
 * task builds one ActionItem per entry from three parallel arrays off the main thread and sets
 * them as the adapter's items when it finishes. A 200 ms delayed post turns on the ready flag.
 * When a callback has set tabsChanged, onPause writes "restore_tabs" to the default preferences,
 * refreshes the changed row and clears the flag.
 */
package com.renlario.fast.web.browser;

import app.browser.model.ActionItem;
import app.browser.menu.InputDialog;
import app.browser.adapters.SettingsAdapter;

import app.common.AppUtils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity  extends ActivityCreator implements SettingsAdapter.SettingsCallbacks {

    public static final int defaultIndex = 0;
    public SettingsAdapter settingsAdapter;

    public RecyclerView settingsList;
    /**
     * Paired with changedPosition: onPause acts only while this is true, then resets it.
     */
    public boolean tabsChanged = false;
    public int changedPosition;
    /**
     * False for the first 200 ms after onCreate, until the posted Runnable sets it.
     */
    public boolean ready = false;
    public SharedPreferences defaultPreferences;
    /**
     * Only dismissed here, and only if it is non-null and showing.
     */
    public InputDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Records MainBrowser as nextActivity before finishing, in the same way the toolbar home
        // button does through onBackPressed.
        nextActivity = MainBrowser.class;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main_2);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        settingsList = findViewById(R.id.settings_list);
        settingsAdapter = new SettingsAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsList.setLayoutManager(layoutManager);
        // Set before the adapter is attached, so user actions on rows reach this activity from the
        // start.
        settingsAdapter.callbacks = this;
        settingsList.setAdapter(settingsAdapter);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // Rows appear only when the task's onPostExecute runs; until then the adapter shows its
        // initial items.
        new LoadSettingsTask(this).execute();
        // A Handler with no Looper argument posts to the thread that created it, here the main
        // thread, so ready changes there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 200);
    }

    public static class LoadSettingsTask extends AsyncTask<Void, Void, List<ActionItem>> {

        /**
         * A weak reference keeps the task from holding a closed activity in memory until the task
         * ends.
         */
        public final WeakReference<SettingsActivity> activityRef;

        public LoadSettingsTask(SettingsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<ActionItem> doInBackground(Void... params) {

            //define strings for settings labels
            int[] settings = {
                    R.string.general_settings,
                    R.string.javascript,
                    R.string.cookies,
                    R.string.multi_windows,
                    R.string.ui_setting,
                    R.string.follow_system,
                    R.string.brightness,
                    R.string.hide_toolbar_on_scroll,
                    R.string.advanced_settings,
                    R.string.location,
                    R.string.sslerror_prompt,
                    R.string.notification,
                    R.string.others,
                    R.string.clear_on_exit,
                    R.string.clear_browsing_data
            };

            // Index x in settings, settingSubText and settingsOn describes the same row, so all
            // three arrays must keep the same order and length (15). A shorter array throws in the
            // loop below.
            String[] settingSubText = {

                    "general settings",
                    "sp_javascript",
                    "sp_cookies",
                    "multi_wind",
                    "ui",
                    "follow_system",
                    "brightness",
                    "hide toolbar",
                    "advanced",
                    "sp_location",
                    "ssl",
                    "push",
                    "other",
                    "on exit",
                    "clear"};

            // Each flag is passed to ActionItem for its row; for example, index 1 (javascript)
            // starts as true.
            boolean[] settingsOn = {
                    false,
                    true,
                    true,
                    false,
                    false,
                    true,
                    false,
                    true,
                    false,
                    true,
                    false,
                    false,
                    false,
					false,
					false
            };

            List<ActionItem> actions = new ArrayList<>();

            SettingsActivity activity = activityRef.get();
            // A screen already left and collected has nothing to label.
            if (activity == null) {
                return actions;
            }
            // Every item gets an empty second field; only the label, flag and subtext vary between
            // rows.
            for (int x = 0; x < settings.length; x++) {
                actions.add(new ActionItem(activity.getString(settings[x]), "", settingsOn[x], settingSubText[x]));
            }

            return actions;
        }

        @Override
        public void onPostExecute(List<ActionItem> list) {
            super.onPostExecute(list);

            // The activity may have been collected while the task ran, and then the result is
            // dropped.
            SettingsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The adapter's list is replaced outright rather than merged.
            activity.settingsAdapter.items = list;
            activity.settingsAdapter.notifyDataSetChanged();
        }
    }

 @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            case android.R.id.home: 
                // Home and back both end up in onBackPressed; every menu item returns true.
                SettingsActivity.this.onBackPressed();
            default:
                break;
        }

        return true;
    }

  

  

    @Override
    public void onPause() {
        super.onPause();

        // The flag is cleared after each save, so later pauses do nothing until a callback sets it
        // again.
        if (tabsChanged) {
            if (progressDialog != null) {
                if (progressDialog.dialog.isShowing()) {
                    progressDialog.dialog.dismiss();
                }
            }

            // Writes through AppUtils into the default preferences; this key is set to true, never
            // to false, here.
            AppUtils.putBoolean(defaultPreferences, "restore_tabs", true);
            settingsAdapter.notifyItemChanged(changedPosition);
            // Reset after the row refresh, so changedPosition is read only while the flag is set.
            tabsChanged = false;
        }
    }
}
