/*
 * Assigns a new tab its id about 200 ms after BrowserTab's context constructor posts it. It
 * increments the static MainBrowser.lastTabId, commits it to the "tabId" preference and reads it
 * back, so a lastTabId of 4 gives the tab id 5. A normal tab then gets a saveRestoreTab row
 * holding that id; a private tab instead turns cookies off.
 */
package app.browser.tabs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.CookieManager;

import app.browser.navigation.db.HistoryDbHelper;

import com.renlario.fast.web.browser.MainBrowser;

public final class NewTabRunnable implements Runnable {
    public final BrowserTab tab;
    public final Context context;

    @Override
    public final void run() {
        BrowserTab tab = this.tab;
        Context context = this.context;
        String TAG = "web";
        int newId = ++MainBrowser.lastTabId;
        Log.d(TAG, "new id = " + newId);
        tab.prefs.edit().putInt("tabId", newId).commit();
        tab.tabId = tab.prefs.getInt("tabId", -1);
        // Privacy was read from the shared "Private_br" preference when the tab was made.
        if (!tab.isPrivate()) {
            Context app = context.getApplicationContext();
            HistoryDbHelper dbHelper = new HistoryDbHelper(app);
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            if (tab.tabId != -1) {
                ContentValues values = new ContentValues();
                values.put("urlTab", tab.tabId);
                database.insert("saveRestoreTab", null, values);
            }

            dbHelper.close();
        } else {
            // private tabs do not keep cookies
            CookieManager cookieManager = CookieManager.getInstance();
            // CookieManager is one shared instance, so this stops cookie acceptance for every
            // WebView in the app, not only this tab.
            cookieManager.setAcceptCookie(false);
        }
        Log.d("web ", "" + tab.tabId);
    }

    public NewTabRunnable(BrowserTab tab, Context context) {
        this.tab = tab;
        this.context = context;
    }
}
