package app.browser.tabs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.CookieManager;

import app.browser.navigation.db.HistoryDbHelper;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Gives a new tab its id and, for non-private tabs, records it in saveRestoreTab.
 */
public final class NewTabRunnable implements Runnable {
    public final BrowserTab tab;
    public final Context context;

    @Override
    public final void run() {
        BrowserTab thisRef = this.tab;
        Context context = this.context;
        String TAG = "web";
        // Static counter shared by all tabs, so each run hands out the next id, e.g. 4 then 5.
        int newId = ++MainBrowser.lastTabId;
        Log.d(TAG, "new id = " + newId);
        // commit writes synchronously, so the id is stored before it is read back below.
        thisRef.prefs.edit().putInt("tabId", newId).commit();
        thisRef.tabId = thisRef.prefs.getInt("tabId", -1);
        // Privacy was read from the shared "Private_br" preference when the tab was made.
        if (!thisRef.isPrivate()) {
            Context app = context.getApplicationContext();
            HistoryDbHelper mHistoryDbHelper = new HistoryDbHelper(app);
            SQLiteDatabase mDb = mHistoryDbHelper.getWritableDatabase();

            // A -1 here means the read-back failed; no row is inserted then.
            if (thisRef.tabId != -1) {
                ContentValues cv = new ContentValues();
                cv.put("urlTab", thisRef.tabId);
                mDb.insert("saveRestoreTab", null, cv);
            }

            mHistoryDbHelper.close();
        } else {
            // private tabs do not keep cookies
            CookieManager cm = CookieManager.getInstance();
            // CookieManager has one instance per app, so this applies to every WebView, not only
            // this tab.
            cm.setAcceptCookie(false);
        }
        Log.d("web ", "" + thisRef.tabId);
    }

    public NewTabRunnable(BrowserTab tab, Context context) {
        this.tab = tab;
        this.context = context;
    }
}
