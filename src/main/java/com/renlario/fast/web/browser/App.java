/*
 * Application startup that prepares shared services before any activity runs: night mode, the
 * history DAO singleton, consent objects, the AppLovin SDK and the global download manager
 * configuration. Download settings come from the default preferences "wifi_only", "auto_start",
 * "auto_resume" and "max_tasks". A negative or non-numeric "max_tasks" value stops startup with an
 * exception.
 */
package com.renlario.fast.web.browser;

import app.browser.navigation.db.HistoryDao;
import app.browser.ui.AdSdkInitListener;
import app.download.core.DownloadConfig;
import app.download.core.DownloadManager;
import a.j.a.c;
import a.j.a.g;
import a.j.a.l_2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;

import app.common.AppUtils;
import shared.data.DatabaseHolder;

public class App extends Application {
    public static final int DEFAULT_VALUE = 0;
    @Override
    public void onCreate() {
        // Stays GLOBAL_OFF unless "wifi_only" is true.
        DownloadConfig.NetworkType networkType = DownloadConfig.NetworkType.GLOBAL_OFF;
        // Night mode is applied first, before super.onCreate.
        AppUtils.applyNightMode(getApplicationContext());

        super.onCreate();

        Context appContext = getApplicationContext();
        // Created only when no instance exists, so an instance set earlier is kept.
        if (DatabaseHolder.instance == null) {
            DatabaseHolder.instance = new HistoryDao(appContext);
        }

        // Fields a and b of the object from c.a() receive the application context and the private
        // preference file named by gdpr_preference_file.
        c gdpr = c.a();
        gdpr.a = getApplicationContext();
        gdpr.b = getSharedPreferences(getString(R.string.gdpr_preference_file), Context.MODE_PRIVATE);
        g.a = new l_2(
                this,
                "AppLovin" ,
                "https://www.applovin.com/privacy",
                R.string.gdpr_type_ads,
                true);


        // The mediation provider is set on the SDK instance before initializeSdk runs, with
        // AdSdkInitListener.instance passed as the init listener.
        AppLovinSdk.getInstance(App.this).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(App.this, AdSdkInitListener.instance);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("wifi_only", false)) {
            networkType = DownloadConfig.NetworkType.WIFI_ONLY;
        }

        // Default configuration of the download manager
        // The "auto_start" key feeds autoStart and the "auto_resume" key feeds autoResume (retry
        // when the network returns). Keep this mapping when renaming keys.
        boolean autoResume = sp.getBoolean("auto_resume", true);
        boolean autoStart = sp.getBoolean("auto_start", false);

        // "max_tasks" is stored as a string: "3" gives 3, a non-numeric value makes parseInt throw
        // NumberFormatException, and "0" passes the check below.
        int concurrentLimit = Integer.parseInt(sp.getString("max_tasks", "2"));
        if (concurrentLimit < 0) {
            throw new IllegalArgumentException("Concurrent limit cannot be less than 0");
        }

        // The arguments are positional: context, name, limit, the fixed 250L, network type,
        // autoStart, then autoResume. Swapping the two booleans would exchange the settings
        // without any error.
        DownloadConfig downloadConfig = new DownloadConfig(appContext, "LibGlobalFetchLib", concurrentLimit, 250L, networkType, autoStart, autoResume);
        // Published under the manager's lock, so other threads asking for the instance see the
        // complete object.
        DownloadManager.INSTANCE.setConfig(downloadConfig);
    }

}
