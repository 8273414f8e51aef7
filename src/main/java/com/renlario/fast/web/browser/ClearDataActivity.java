/*
 * Settings screen for what a data clear covers. Four checkboxes mirror the default-preference
 * flags sp_clear_cookies, sp_clear_history, sp_clear_bookmarks and sp_clear_cache, and each is
 * written back as soon as it is toggled. Tapping clear_all_data starts ClearService with a plain
 * intent: the chosen flags are stored but not attached to it. Back and the toolbar home item both
 * close the screen through ActivityCreator's finish and its transition.
 */
package com.renlario.fast.web.browser;

import app.common.AppUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.renlario.fast.web.browser.backgroungTask.ClearService;

public class ClearDataActivity extends ActivityCreator {
    public CheckBox cookiesCheckBox, bookmarksCheckBox, historyCheckBox, cacheCheckBox;
    public LinearLayout clearAllView;
    /**
     * Same default preferences file as the inherited preferences field, opened again here.
     */
    public SharedPreferences defaultPreferences;

    @Override
    public void onBackPressed() {
        // Goes through finish rather than super.onBackPressed, so the back key gets the same
        // transition and hand-off as any other close.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_data);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        cookiesCheckBox = findViewById(R.id.clear_cookies);
        bookmarksCheckBox = findViewById(R.id.clear_bookmarks);
        historyCheckBox = findViewById(R.id.clear_history);
        cacheCheckBox = findViewById(R.id.clear_cache);
        clearAllView = findViewById(R.id.clear_all_data);

        Toolbar toolbar = findViewById(R.id.toolbar3);

        setSupportActionBar(toolbar);

        // Unset keys read as false, so on first use every box starts unchecked.
        boolean cache = defaultPreferences.getBoolean("sp_clear_cache", false);
        boolean cookies = defaultPreferences.getBoolean("sp_clear_cookies", false);
        boolean history = defaultPreferences.getBoolean("sp_clear_history", false);
        boolean bookmarks = defaultPreferences.getBoolean("sp_clear_bookmarks", false);

        cookiesCheckBox.setChecked(cookies);
        historyCheckBox.setChecked(history);
        bookmarksCheckBox.setChecked(bookmarks);
        cacheCheckBox.setChecked(cache);

        // The listeners are attached after the initial setChecked calls, so restoring the boxes
        // does not write the values back.
        cookiesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.putBoolean(defaultPreferences, "sp_clear_cookies", isChecked);
            }
        });
        historyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.putBoolean(defaultPreferences, "sp_clear_history", isChecked);
            }
        });
        bookmarksCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.putBoolean(defaultPreferences, "sp_clear_bookmarks", isChecked);
            }
        });
        cacheCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.putBoolean(defaultPreferences, "sp_clear_cache", isChecked);
            }
        });


        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap calls startService again; for a service that is already running,
                // Android delivers another start call instead of creating a second instance.
                Intent intent = new Intent(ClearDataActivity.this, ClearService.class);
                startService(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled, but true is returned for every item, so any other menu item is
        // consumed with no action.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
