/*
 * One browser tab as a Fragment that owns a BrowserWebView and keeps per-tab state in the default
 * SharedPreferences under keys built from tabId. Title, thumbnail and favicon are saved as they
 * are set, and the page is saved on pause. A private tab instead keeps these in memory and has its
 * stored row, state file and web storage erased on pause. The context constructor gets its id from
 * NewTabRunnable about 200 ms later. onViewCreated puts the WebView into the layout, and
 * onDestroyView takes it out.
 */
package app.browser.tabs;

import app.browser.handlers.BrowserUtils;
import app.browser.menu.BrowserWebView;
import app.browser.navigation.db.HistoryDbHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.widget.FrameLayout;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

public class BrowserTab extends Fragment implements View.OnClickListener {
    /**
     * For a private tab this in-memory title is the only copy, because setTitle stores nothing
     * then.
     */
    public String title = "";
    public boolean hasFocus = false;
    /**
     * Stays -1 until an id is assigned; a title key built then would read "title-1".
     */
    public int tabId = -1;
    /**
     * While the home screen is shown, back and forward both report true and goBack restores the
     * saved page.
     */
    public boolean showingHome = false;
    public boolean pendingLoad = false;
    public boolean insecure = true;
    public boolean hidden = false;
    public FrameLayout container;
    public BrowserWebView webView;
    public SharedPreferences prefs;
    public Bitmap thumbnail;
    public Bitmap favicon;
    /** Set from "Private_br" when the tab is made: a tab stays in the mode it was opened in. */
    public boolean privateTab;

    /**
     * Must run on a thread with a Looper, since the no-arg Handler binds to the current thread's
     * Looper; tabId is assigned only when the posted runnable runs.
     */
    @SuppressLint("ApplySharedPref")
    public BrowserTab(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        privateTab = prefs.getBoolean("Private_br", false);
        webView = new BrowserWebView(context);
        Handler handler = new Handler();
        Runnable runnable = new NewTabRunnable(this, context);
        handler.postDelayed(runnable, 200);
    }

    /**
     * Posts nothing and assigns no id, so tabId stays -1 unless set elsewhere; pendingLoad lets
     * restoreState bring back the saved page.
     */
    public BrowserTab(Context context, boolean pendingLoad) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        privateTab = prefs.getBoolean("Private_br", false);
        webView = new BrowserWebView(context);
        this.pendingLoad = pendingLoad;
    }

    /**
     * Fragment recreation needs a public no-arg constructor; prefs and webView stay null here.
     */
    public BrowserTab() {
    }

    public boolean canGoBack() {
        if (showingHome) {
            return true;
        } else {
            return webView.canGoBack();
        }
    }

    public boolean canGoForward() {
        if (showingHome) {
            return true;
        } else {
            return webView.canGoForward();
        }
    }

    public void clearWebFocus() {
        webView.clearFocus();
        hasFocus = false;
    }

    /**
     * A normal tab reads its title from preferences: tabId 3 reads "title3", falling back to
     * "Home"; a private tab returns the in-memory title.
     */
    public String getSavedTitle() {
        if (!isPrivate()) {
            return prefs.getString("title" + this.tabId, "Home");
        } else {
            return title;
        }

    }

    public String getWebTitle() {
        return webView.getTitle();
    }

    public String getWebUrl() {
        return webView.getUrl();
    }

    /**
     * Leaving the home screen restores the tab's saved page by id instead of moving back in
     * WebView history.
     */
    public void goBack() {
        if (showingHome) {
            showingHome = false;
            webView.restoreTab(this.tabId);
        } else {
            webView.goBack();
        }
    }

    public boolean isLoaded() {
        return webView.isLoaded();
    }

    public boolean isShowingPage() {
        return webView.getVisibility() == View.VISIBLE
                && webView.getUrl() != null;
    }

    public final boolean isPrivate() {
        return privateTab;
    }

    /**
     * showingHome is reset here only when the tab was pending; for other tabs it keeps its value.
     */
    public void navigateTo(String url) {
        webView.loadUrl(url);
        if (pendingLoad) {
            showingHome = false;
            pendingLoad = false;
        }
    }

    public void reloadPage() {
        boolean hasUrl = webView != null && webView.getUrl() != null;
        if (hasUrl) {
            webView.reload();
        }
    }

    public void clearContainer() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.session, container, false);
        return view;
    }

    public interface Callback {
    }

    /**
     * Saved under the tab id as the name, e.g. "3", while setFavicon uses "favicon3"; private tabs
     * keep the bitmap in memory only.
     */
    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
        if (!isPrivate()) {
            BrowserUtils.saveBitmap(getContext(), bitmap, String.valueOf(this.tabId));
        }
    }

    public void setTitle(String string) {
        this.title = string;
        if (!isPrivate()) {
            this.prefs.edit().putString("title" + this.tabId, this.title).apply();
        }
    }

    public void setFavicon(Bitmap bitmap) {
        this.favicon = bitmap;
        if (!isPrivate()) {
            BrowserUtils.saveBitmap(getContext(), bitmap, "favicon" + this.tabId);
        }
    }

    /**
     * Runs only for a pending tab whose flag under the id key, e.g. "3", was set true by onPause;
     * restores only when the WebView has no URL yet.
     */
    public void restoreState() {
        if (pendingLoad && prefs.getBoolean(this.tabId + "", false)) {
            pendingLoad = false;
            showingHome = false;
            if (webView.getUrl() == null) {
                webView.restoreTab(this.tabId);
            }
        }
    }

    /**
     * Called on both tabs when the shown tab changes. Nothing needs refreshing then: a tab saves
     * its title and preview when they are set, and its page when it is paused.
     */
    public void refreshState() {
    }

    /**
     * All saving and erasing needs the WebView to have a URL; with none, only the log line runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        boolean hasUrl = this.webView != null && this.webView.getUrl() != null;
        if (hasUrl) {
            // The id-keyed flag records whether a visible page was showing, which restoreState
            // checks later.
            if (isShowingPage()) {
                this.prefs.edit().putBoolean(this.tabId + "", true).apply();
            } else {
                this.prefs.edit().putBoolean(this.tabId + "", false).apply();
            }
            if (!isPrivate()) {
                try {
                    webView.saveTab(tabId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // private tab: drop its stored row, state file and web storage
                Context context = requireActivity();
                Context appContext = context.getApplicationContext();
                HistoryDbHelper dbHelper = new HistoryDbHelper(appContext);
                SQLiteDatabase database = dbHelper.getWritableDatabase();


                // An id of -1 means none was assigned, so nothing is deleted; for tabId 3 the
                // statement is DELETE FROM saveRestoreTab WHERE urlTab = "3".
                if (tabId != -1) {
                    String quotedId = "\"" + tabId + "\"";
                    String where = "urlTab = " + quotedId;
                    database.execSQL("DELETE FROM saveRestoreTab WHERE " + where);
                }
                dbHelper.close();

                File f = requireContext().getFileStreamPath(String.valueOf(tabId));
                if (f.exists()) {
                    f.delete();
                }
                webView.deleteTab(tabId);
                WebStorage.getInstance().deleteOrigin(webView.getOriginalUrl());
            }
        }
        Log.d("web", "We saved it");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The WebView outlives the tab's view, so it leaves the old container before a new one takes it.
     */
    @Override
    public void onDestroyView() {
        clearContainer();
        super.onDestroyView();
    }

    /**
     * Only a fresh view gets the WebView; the cast needs the WebView's context to be MainBrowser,
     * so the constructor must get that activity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            container = view.findViewById(R.id.custon);
            container.removeAllViews();
            container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setListener(((MainBrowser) webView.getContext()));
        }
    }
}
