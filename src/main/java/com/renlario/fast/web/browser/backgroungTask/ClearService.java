/*
 * Runs as a started service: it reads which kinds of data to clear, clears them, and stops itself
 * for this start. The same keys with or without the _exit suffix select the normal or the on-exit
 * choices. A null intent counts as the normal run.
 */
package com.renlario.fast.web.browser.backgroungTask;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import app.browser.handlers.BrowserUtils;
import app.browser.handlers.NoOpCallback;
import app.browser.navigation.db.HistoryDao;

/**
 * Clears the data the clear-data screen chose (the sp_clear_* preferences): cookies, history,
 * bookmarks and cache. With the extra "exit" it reads the clear-on-exit choices (sp_clear_*_exit).
 */
public class ClearService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String suffix = intent != null && intent.getBooleanExtra("exit", false) ? "_exit" : "";
        if (prefs.getBoolean("sp_clear_cookies" + suffix, false)) {
            // Cookie removal finishes asynchronously and reports to NoOpCallback.instance.
            CookieManager.getInstance().removeAllCookies(NoOpCallback.instance);
        }
        if (prefs.getBoolean("sp_clear_cache" + suffix, false)) {
            BrowserUtils.clearCache(this);
        }
        boolean history = prefs.getBoolean("sp_clear_history" + suffix, false);
        boolean bookmarks = prefs.getBoolean("sp_clear_bookmarks" + suffix, false);
        // The database is opened only when at least one of the two tables is to be emptied.
        if (history || bookmarks) {
            HistoryDao dao = new HistoryDao(this);
            dao.openDatabase(true);
            if (history) {
                // A null where clause deletes every row.
                dao.database.delete("recordDb", null, null);
            }
            if (bookmarks) {
                dao.database.delete("bookmarks", null, null);
            }
            dao.dbHelper.close();
        }
        // Only the normal run shows the toast; the on-exit run stays silent.
        if (suffix.isEmpty()) {
            Toast.makeText(this, "Data cleared", Toast.LENGTH_SHORT).show();
        }
        // stopSelf with this startId stops the service only if no later start has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
