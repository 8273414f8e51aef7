/*
 * Prepares and drives MainBrowser for Robolectric tests that share one JVM. start clears
 * process-wide statics left by earlier tests, launches through Start.launch and waits until a tab
 * and the menu dialog exist; the other helpers act on the browser it returns. open and Engine play
 * the web engine's part: open calls the tab's WebViewClient and WebChromeClient in the order of a
 * real load, and engine puts an Engine in the tab that records find, print and archive calls.
 * Helpers that cause UI work end with Start.settle, so posted main-looper tasks have run before
 * the caller asserts.
 */
package com.renlario.fast.web.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.print.PrintDocumentAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.browser.dialogs.DialogHelper;
import app.browser.menu.BrowserWebView;
import app.browser.ui.DeckTabFragment;
import app.browser.ui.SecretTabFragment;
import app.download.core.DownloadManager;
import shared.data.DatabaseHolder;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Test helper: starts the browser with Start.launch once the statics an earlier test left are
 * cleared, waits for its first tab, and plays the web engine's part, which Robolectric's WebView
 * leaves out (page loads reported to the app's clients, find, archives, link hits).
 */
public final class Pages {

    /**
     * Waits at most 100 rounds of Start.settle(100), about ten more seconds after launch's own
     * wait; on timeout it still returns the browser, whose currentTab or menuDialog may then be
     * null.
     */
    public static MainBrowser start() throws Exception {
        // The activities earlier tests started are never destroyed: a night-mode change would
        // recreate them, and the process-wide LocalBroadcastManager would hand them this test's
        // broadcasts.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        DeckTabFragment.tabs.clear();
        SecretTabFragment.tabs.clear();
        DatabaseHolder.instance = null;
        DialogHelper.blockedDomains.clear();
        MainBrowser.downloadTreeUri = null;
        DownloadManager.INSTANCE.getInstance().close(); // made with an earlier test's app
        MainBrowser browser = Start.launch(null);
        for (int i = 0; i < 100 && (browser.currentTab == null || browser.menuDialog == null); i++) {
            Start.settle(100);
        }
        return browser;
    }

    /** Loads url in the current tab and finishes the load as the engine reports it. */
    public static void open(MainBrowser browser, String url) throws InterruptedException {
        WebView view = browser.currentTab.webView;
        view.loadUrl(url);
        // Callbacks run in a real load's order: started, 10 %, finished, 100 %. Unlike
        // Start.finishLoad, no history entry is pushed, so the back/forward list stays as loadUrl
        // leaves it.
        view.getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 10);
        view.getWebViewClient().onPageFinished(view, url);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        Start.settle(100);
    }

    /** Gives the current tab an Engine, and returns it. */
    public static Engine engine(MainBrowser browser) {
        Engine engine = new Engine(browser);
        // Only the tab's field changes; nothing here adds the Engine to a layout, so it is seen by
        // code that goes through currentTab.webView.
        browser.currentTab.webView = engine;
        return engine;
    }

    /** Clicks the quick-options button and then the option with this id in its popup. */
    public static void option(MainBrowser browser, int id) throws InterruptedException {
        browser.optionsButton.performClick();
        Start.settle(100);
        // The option must be in the latest popup window the application shadow saw; an id it lacks
        // makes findViewById return null and the click throw NullPointerException.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        Start.settle(100);
    }

    /** A finger moved on view from y0 to y1 within 40 ms. */
    public static void swipe(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // x stays at 100 and the move sits halfway: a swipe from 800 to 200 passes through 500 at
        // 20 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** The engine's answers: a page title, the link under a finger, find calls and saved archives. */
    public static class Engine extends BrowserWebView {
        /**
         * link stays null until a test sets it, and requestFocusNodeHref then answers with a null
         * url.
         */
        public String title = "Example page", link, found, printed;
        public final List<Boolean> steps = new ArrayList<>();

        Engine(Context context) {
            super(context);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void requestFocusNodeHref(Message reply) {
            reply.getData().putString("url", link);
            // sendToTarget hands the message to its target Handler, so the app reads url when the
            // main looper next runs.
            reply.sendToTarget();
        }

        @Override
        public void findAllAsync(String text) {
            found = text;
        }

        @Override
        public void findNext(boolean forward) {
            steps.add(forward);
        }

        @Override
        public void saveWebArchive(String path) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                // A MIME header, a blank line, then the title: with the default title the file
                // holds 21 + 12 = 33 bytes.
                out.write(("MIME-Version: 1.0\r\n\r\n" + title).getBytes());
            } catch (IOException e) {
                // saveWebArchive declares no checked exceptions, so a write failure surfaces as a
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            printed = name;
            return super.createPrintDocumentAdapter(name);
        }
    }
}
