package com.renlario.fast.web.browser;

import a.a.a.f;
import a.a.a.n_2;
import a.a.a.o;
import a.a.a.q;
import a.a.b.e;
import a.a.b.h;
import a.a.b.j_2;
import a.a.b.r;
import app.browser.navigation.db.HistoryDao;
import app.browser.ui.AdSdkInitListener;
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
        // Stays GLOBAL_OFF unless the "wifi_only" preference is true.
        o networkType = o.GLOBAL_OFF;
        AppUtils.applyNightMode(getApplicationContext());

        super.onCreate();

        Context appContext = getApplicationContext();
        // The HistoryDao is created only once, so a repeat onCreate keeps the existing instance.
        if (DatabaseHolder.instance == null) {
            DatabaseHolder.instance = new HistoryDao(appContext);
        }

        c gdpr = c.a();
        gdpr.a = getApplicationContext();
        gdpr.b = getSharedPreferences(getString(R.string.gdpr_preference_file), Context.MODE_PRIVATE);
        g.a = new l_2(
                this,
                "AppLovin" ,
                "https://www.applovin.com/privacy",
                R.string.gdpr_type_ads,
                true);


        // The mediation provider is set before initializeSdk is called.
        AppLovinSdk.getInstance(App.this).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(App.this, AdSdkInitListener.INSTANCE);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("wifi_only", false)) {
            networkType = o.WIFI_ONLY;
        }

        // Default configuration of the download manager
        Context appContext1 = getApplicationContext();
        r fetchListener = a.a.a.a0.b.g;
        j_2 storage = a.a.a.a0.b.f;
        String tempDir = a.j.a.o.v(appContext1);
        a.a.b.b notificationManager = new a.a.b.b(appContext1, tempDir);
        // The "auto_resume" key feeds autoStart and the "auto_start" key feeds preAllocateSize.
        // Keep this mapping when renaming keys.
        boolean autoStart = sp.getBoolean("auto_resume", true);
        boolean preAllocateSize = sp.getBoolean("auto_start", false);
        q prioritySort = q.DESC;

        // "max_tasks" is stored as a string. A non-numeric value makes parseInt throw. Negative
        // values are rejected, but 0 passes.
        int concurrentLimit = Integer.parseInt(sp.getString("max_tasks", "2"));
        if (concurrentLimit < 0) {
            throw new a.a.a.w.a_2("Concurrent limit cannot be less than 0");
        }
        e.a_2 type1 = e.a_2.PARALLEL;
        n_2 defaultFileDownloader = new n_2(null, type1);

        if (fetchListener instanceof h) {
            fetchListener.setEnabled(false);
            h fetchListenerTracker = (h) fetchListener;
            // A tracker tagged "fetch2" is retagged to the same namespace string passed to the
            // configuration below.
            if (k.l.b.c.a(fetchListenerTracker.b, "fetch2")) {
                fetchListenerTracker.b = "LibGlobalFetchLib";
            }
        } else {
            fetchListener.setEnabled(false);
        }

        a.a.a.g fetchConfiguration1 = new a.a.a.g(appContext1, "LibGlobalFetchLib", concurrentLimit, 250L, false, defaultFileDownloader, networkType, fetchListener, preAllocateSize, autoStart, storage, false, true, notificationManager, null, null, null, prioritySort, null, 300000L, true, 10000, true, null, null);
        // The configuration is published under the f.a_2.a_5 lock so other threads that
        // synchronize on it see the complete object.
        synchronized (f.a_2.a_5) {
            f.a_2.b = fetchConfiguration1;
        }
    }

}
