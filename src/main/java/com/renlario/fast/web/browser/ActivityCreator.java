/*
 * Base activity that sends every finish through one slide transition and can hand off to a queued
 * activity on the way out. A subclass sets nextActivity; finish starts it only when launchPending
 * is true, which onPause sets, and then clears both fields. In dark theme the window is dimmed to
 * the stored "dim" alpha in onCreate and onResume, and set back to full opacity in onPause.
 */
package com.renlario.fast.web.browser;

import app.browser.handlers.BrowserUtils;
import app.browser.settings.ActivityStyleUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ActivityCreator extends AppCompatActivity {
    /**
     * Class that finish starts when set; null means finish only closes. Each finish that gets past
     * the null check clears it.
     */
    public Class<?> nextActivity;
    /**
     * Set true by onPause and reset only by finish, so after the first pause it stays true and a
     * later finish with nextActivity set starts that class.
     */
    public boolean launchPending = false;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Loaded in onCreate; onResume reads "dim" from it, so it is null until onCreate has run.
     */
    public SharedPreferences preferences;

    @Override
    public void finish() {
        if (nextActivity == null) {
            super.finish();
            overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
            return;
        }

        if (launchPending) {
            Intent intent = new Intent(this, nextActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("Go");
            // The target starts before super.finish; the intent carries FLAG_ACTIVITY_NEW_TASK and
            // the action "Go" for the receiving activity.
            startActivity(intent);
            overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
            super.finish();
        } else {
            super.finish();
            overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
        }

        nextActivity = null;
        launchPending = false;
    }

    /**
     * Same animation pair as finish, for activities that do not extend this class.
     */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyleUtils.resetStatusBarColor(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An alpha below 1 makes the whole window translucent; 0.5 applies when "dim" was never
        // stored.
        if (BrowserUtils.isDarkTheme(this)) {
            WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getWindow()).getAttributes();
            layoutParams.alpha = preferences.getFloat("dim", 0.5f);
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onPause() {
        launchPending = true;

        // Full opacity while paused; onResume reapplies the dim.
        if (BrowserUtils.isDarkTheme(this)) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 1.0f;
            getWindow().setAttributes(layoutParams);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume launchPending is still false, but onCreate has already applied the
        // dim; every later resume follows a pause and reapplies it.
        if (launchPending) {
            if (BrowserUtils.isDarkTheme(this)) {
                WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getWindow()).getAttributes();
                layoutParams.alpha = preferences.getFloat("dim", 0.5f);
                getWindow().setAttributes(layoutParams);
            }
        }
    }
}
