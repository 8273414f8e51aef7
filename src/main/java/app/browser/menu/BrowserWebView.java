/*
 * The WebView behind one browser tab. The constructor attaches the download listener, the gesture
 * detector, the page client and, when the context is a BrowserTab.Callback, a chrome client, then
 * applies the stored settings. Every load, whether from loadUrl or from in-page navigation, is
 * checked against DialogHelper's blocked hosts. The loaded flag goes false when a load starts and
 * true when it finishes. Tab state is written as a marshalled Bundle to a file named tab plus the
 * id, and is skipped and deleted while Private_br is true.
 */
package app.browser.menu;

import app.browser.dialogs.DialogHelper;
import app.browser.handlers.BrowserGestureListener;
import app.browser.handlers.HitTestHandler;
import app.browser.handlers.Marker;
import app.browser.handlers.UrlLoadHandler;
import app.browser.navigation.db.HistoryDao;
import app.browser.tabs.BrowserTab;
import app.browser.web.BrowserChromeClient;
import app.browser.web.DownloadStartListener;
import app.browser.web.RedirectBlockRunnable;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * The WebView of one tab. It wires the chrome client, the download listener and the gesture
 * handlers, applies the browser's settings and saves its state under tabs/"tab"+id.
 */
public class BrowserWebView extends WebView {
    /**
     * Field initializers run before the constructor body, so these handlers get a view whose
     * settings and clients are not yet applied.
     */
    public final HitTestHandler longPressHandler = new HitTestHandler(this);
    public final UrlLoadHandler singleTapHandler = new UrlLoadHandler(this);
    public final DownloadStartListener downloadListener;
    public final GestureDetector gestureDetector;
    public final SharedPreferences prefs;
    /**
     * Set by onPause and cleared by onResume, after the WebView's own handling.
     */
    public boolean paused;
    /**
     * Set false by loadUrl and onPageStarted, true by onPageFinished.
     */
    public boolean loaded;
    public BrowserTab.Callback browserController;

    public BrowserWebView(Context context) {
        super(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        downloadListener = new DownloadStartListener(context);
        setDownloadListener(downloadListener);
        gestureDetector = new GestureDetector(context, new BrowserGestureListener(this, context));
        // The page client does not depend on the controller; it only reaches MainBrowser later,
        // through currentTab.
        setWebViewClient(new PageClient());
        // Otherwise no chrome client is set until setBrowserController is called.
        if (context instanceof BrowserTab.Callback) {
            setBrowserController((BrowserTab.Callback) context);
        }
        // Runs last, after prefs and the clients exist.
        applySettings();
    }

    public void setBrowserController(BrowserTab.Callback controller) {
        browserController = controller;
        // A new chrome client replaces the old one each time a controller is set, so this also
        // rebinds it.
        setWebChromeClient(new BrowserChromeClient(getContext(), controller, this));
    }

    public BrowserTab.Callback getBrowserController() {
        return browserController;
    }

    public void setListener(Marker marker) {
        downloadListener.browser = marker;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Applies the stored settings: JavaScript, cookies, location, images, windows, desktop mode and text size. */
    public void applySettings() {
        Context context = getContext();
        WebSettings settings = getSettings();
        // Missing preferences fall back to the defaults given here: JavaScript, location and
        // cookies on, image blocking off.
        settings.setJavaScriptEnabled(prefs.getBoolean(context.getString(R.string.sp_javascript), true));
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(prefs.getBoolean(context.getString(R.string.sp_location), true));
        settings.setBlockNetworkImage(prefs.getBoolean(context.getString(R.string.sp_images), false));
        // One preference drives both window settings, so they are always on or off together.
        boolean multipleWindows = prefs.getBoolean("multi_wind", false);
        settings.setSupportMultipleWindows(multipleWindows);
        settings.setJavaScriptCanOpenWindowsAutomatically(multipleWindows);
        // CookieManager is process-wide, so this setting reaches every tab, not only this view.
        CookieManager.getInstance().setAcceptCookie(prefs.getBoolean(context.getString(R.string.sp_cookies), true));
        setDesktopMode(prefs.getBoolean("desktop mode", false));
        applyFontSize();
    }

    public void applyFontSize() {
        // The preference is a numeric string read as a percentage, 100 being normal size; a
        // non-numeric value makes parseInt throw NumberFormatException.
        getSettings().setTextZoom(Integer.parseInt(prefs.getString("sp_fontSize", "100")));
    }

    public void setDesktopMode(boolean desktop) {
        WebSettings settings = getSettings();
        String agent = WebSettings.getDefaultUserAgent(getContext());
        // In desktop mode every "Mobile" is removed and the "(Linux; Android ...)" group becomes
        // "(X11; Linux x86_64)". The default agent is read fresh each time, so turning desktop
        // mode off restores it exactly.
        settings.setUserAgentString(desktop ? agent.replace("Mobile", "").replaceAll("\\(Linux; Android [^)]*\\)", "(X11; Linux x86_64)") : agent);
        // Wide viewport and overview mode go with the desktop agent, so desktop pages load zoomed
        // out to fit.
        settings.setUseWideViewPort(desktop);
        settings.setLoadWithOverviewMode(desktop);
    }

    /** A host on the blacklist is not loaded; with do-not-track on, the DNT header is sent. */
    @Override
    public void loadUrl(String url) {
        // Returns without loading and without touching loaded.
        if (DialogHelper.isInFilter(url)) {
            return;
        }
        loaded = false;
        if (MainBrowser.doNotTrackEnabled) {
            // The DNT header goes only with this top-level request.
            super.loadUrl(url, Collections.singletonMap("DNT", "1"));
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but its return is ignored, so the WebView still receives
        // and handles all touches.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public File tabFile(int id) {
        // Each tab id maps to one file in the app's external "tabs" directory, which is shared by
        // every tab.
        return new File(getContext().getExternalFilesDir("tabs"), "tab" + id);
    }

    public void saveTab(int id) throws IOException {
        Bundle state = new Bundle();
        // saveState fills the Bundle with the WebView's back/forward history.
        saveState(state);
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream out = new FileOutputStream(tabFile(id))) {
            state.writeToParcel(parcel, 0);
            out.write(parcel.marshall());
        } finally {
            // The parcel is recycled whether or not the write succeeded.
            parcel.recycle();
        }
    }

    /** Private tabs are not saved: in private mode what an earlier save left is removed instead. */
    public void saveTabState(int id) {
        // Private_br is written by the home popup's new-tab rows.
        if (prefs.getBoolean("Private_br", false)) {
            deleteTab(id);
            return;
        }
        try {
            saveTab(id);
        } catch (IOException e) {
            // A failed write is only logged; the tab keeps running.
            e.printStackTrace();
        }
    }

    /** Restores the state saved by saveTab; a tab with no saved file keeps its current page. */
    public void restoreTab(int id) {
        File file = tabFile(id);
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length; a single read may still return fewer
            // bytes.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            // read returns -1 on an empty file, so the length is clamped to 0.
            parcel.unmarshall(data, 0, Math.max(read, 0));
            // unmarshall leaves the position at the end; it must be rewound before readBundle.
            parcel.setDataPosition(0);
            Bundle state = parcel.readBundle(getClass().getClassLoader());
            if (state != null) {
                restoreState(state);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    public void restoreTabState(int id) {
        // Same as restoreTab.
        restoreTab(id);
    }

    public void deleteTab(int id) {
        tabFile(id).delete();
    }

    public void clearTabData(int id) {
        // Only deletes the saved file; the live page is untouched.
        deleteTab(id);
    }

    /**
     * Page loads: the loaded flag, the current tab's insecure flag and toolbar buttons, history, redirect blocking
     * ("block_redirect"), blacklisted subresources when ad blocking is on, and the SSL prompt ("ssl").
     */
    public class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loaded = false;
            BrowserTab tab = currentTab();
            if (tab != null) {
                tab.insecure = url == null || !url.startsWith("https://");
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loaded = true;
            // History is kept only for http and https pages and never in private mode.
            // deleteHistory(url) is called before the insert of a new recordDb row stamped with
            // the current time.
            if (url != null && url.startsWith("http") && !prefs.getBoolean("Private_br", false)) {
                HistoryDao dao = new HistoryDao(getContext());
                dao.openDatabase(true);
                dao.deleteHistory(url);
                ContentValues values = new ContentValues();
                // Pages with no title are recorded under their URL.
                values.put("title", view.getTitle() != null ? view.getTitle() : url);
                values.put("URL", url);
                values.put("time", System.currentTimeMillis());
                dao.database.insert("recordDb", null, values);
                dao.dbHelper.close();
            }
            if (currentTab() != null) {
                ((MainBrowser) browserController).updateNavButtons();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (DialogHelper.isInFilter(url)) {
                // Returning true cancels navigation to a blocked host.
                return true;
            }
            if (MainBrowser.redirectBlockEnabled && request.isRedirect()) {
                // The redirect is handed to RedirectBlockRunnable on the view's message queue;
                // returning true stops the WebView from following it right away.
                view.post(new RedirectBlockRunnable(view, url, request));
                return true;
            }
            // False lets the WebView load the URL itself.
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only subresources are blocked here; main-frame loads go through
            // shouldOverrideUrlLoading and loadUrl instead.
            if (MainBrowser.adBlockEnabled && !request.isForMainFrame()
                    && DialogHelper.isInFilter(request.getUrl().toString())) {
                // An empty text response stands in for the blocked resource, so the page gets no
                // content for it instead of a network error.
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            BrowserTab tab = currentTab();
            if (tab != null) {
                tab.insecure = true;
            }
            // With "ssl" off, or unset, the failing load is cancelled without asking.
            if (!prefs.getBoolean("ssl", false)) {
                handler.cancel();
                return;
            }
            // Each way out of the dialog, whether a button or cancelling it, calls exactly one of
            // proceed or cancel on the handler.
            new AlertDialog.Builder(getContext())
                    .setTitle(Uri.parse(error.getUrl()).getHost())
                    .setMessage("The site's security certificate is not trusted. Continue?")
                    .setPositiveButton("Continue", (dialog, which) -> handler.proceed())
                    .setNegativeButton("Cancel", (dialog, which) -> handler.cancel())
                    .setOnCancelListener(dialog -> handler.cancel())
                    .show();
        }

        BrowserTab currentTab() {
            if (browserController instanceof MainBrowser) {
                BrowserTab tab = ((MainBrowser) browserController).currentTab;
                // Null unless this view is the current tab's WebView, so background tabs never
                // change the toolbar or the insecure flag.
                return tab != null && tab.webView == BrowserWebView.this ? tab : null;
            }
            return null;
        }
    }
}
