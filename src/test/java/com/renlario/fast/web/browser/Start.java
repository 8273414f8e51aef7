/*
 * Holds the launch-and-wait steps the other helpers use, and a runnable start test. launch picks a
 * launcher or share Intent, resets statics, builds MainBrowser through a controller kept in a
 * static field so deliverNext reaches the same instance, and then settles. settle advances
 * Robolectric's main looper, which runs posted work only when idled, in 20 ms steps while real
 * time passes, so work posted from background threads also runs. screenshot draws the decor view
 * with native graphics into a PNG under target.
 */
package com.renlario.fast.web.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.browser.menu.BrowserWebView;
import app.browser.model.Bookmark;
import app.browser.tabs.BrowserTab;
import app.browser.ui.DeckTabFragment;
import app.browser.ui.SecretTabFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: App, then MainBrowser as the launcher starts it, or, with
 * -Durl=TEXT, as a share of TEXT (SEND, EXTRA_TEXT). It lets the main looper run until the screen
 * settles, prints what the screen shows and writes a screenshot. Not a test: run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** Runs the main looper, and the threads that post to it, until the screen has settled. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Bounded by wall time: settle(100) makes about five rounds, each moving the looper clock
        // 20 ms and sleeping 20 ms so other threads can post.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The last idle runs what is due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The controller of the last launch: it hands later intents to MainBrowser as the system does. */
    public static ActivityController<MainBrowser> controller;

    /** Each start of the app begins with the statics a new process has; tests share one JVM. */
    public static void reset() {
        // Sets the private singleton field, so the next getInstance builds a manager with no
        // receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        DeckTabFragment.tabs.clear();
        SecretTabFragment.tabs.clear();
    }

    /**
     * null text gives a launcher start; any other text, even an empty one, becomes a SEND with
     * that text.
     */
    public static MainBrowser launch(String text) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (text != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        reset();
        controller = Robolectric.buildActivity(MainBrowser.class, intent).setup();
        settle(1500);
        MainBrowser browser = controller.get();
        // On a busy machine the layouts may take longer: wait for the first tab and the bottom bar.
        if (browser.currentTab == null || browser.backButton == null) {
            for (int i = 0; i < 50 && (browser.currentTab == null || browser.backButton == null); i++) {
                // Up to 50 rounds of 200 ms, then 500 ms more, only when a wait was needed.
                settle(200);
            }
            settle(500);
        }
        return browser;
    }

    /** Hands the intent the app started last to MainBrowser, as the system does for its singleTask activity. */
    public static void deliverNext(MainBrowser browser) throws InterruptedException {
        // controller is the one the last launch stored; Screens.boot does not set it. The browser
        // must have started an activity, or the Intent passed is null.
        controller.pause().newIntent(shadowOf(browser).getNextStartedActivity()).resume();
        settle(300);
    }

    /** Plays the web engine's part for the current tab's page: it starts, progresses, joins the tab's back/forward list and finishes. */
    public static void finishLoad(MainBrowser browser) {
        BrowserWebView view = browser.currentTab.webView;
        // getUrl gives what the last loadUrl asked for, so the tab must have loaded something
        // first.
        String url = view.getUrl();
        view.getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 10);
        // Pushed before onPageFinished, so a client reading the back/forward list on finish
        // already sees this page.
        shadowOf(view).pushEntryToHistory(url);
        view.getWebViewClient().onPageFinished(view, url);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
    }

    public static File screenshot(MainBrowser browser, String name) throws Exception {
        View root = browser.getWindow().getDecorView();
        // The decor view must be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; if target does not exist, FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        String text = System.getProperty("url");
        // An empty url property launches as the launcher would.
        MainBrowser browser = launch(text == null || text.isEmpty() ? null : text);
        BrowserTab tab = browser.currentTab;
        System.out.println("== Fast Web Browser, started" + (text == null ? "" : " with a shared link: " + text));
        System.out.println("address bar : " + (browser.urlText == null ? "" : browser.urlText.getText()));
        System.out.println("current tab : " + (tab == null ? "none" : tab.getWebUrl() + " | " + tab.getWebTitle()));
        System.out.println("tabs        : " + DeckTabFragment.tabs.size() + " normal, " + SecretTabFragment.tabs.size() + " private"
                + (browser.tabCountText == null ? "" : " (toolbar shows " + browser.tabCountText.getText() + ")"));
        StringBuilder tiles = new StringBuilder();
        if (browser.homeAdapter != null) {
            for (Bookmark b : browser.homeAdapter.items) {
                tiles.append(tiles.length() == 0 ? "" : ", ").append(b.title).append(" <").append(b.url).append(">");
            }
        }
        System.out.println("home tiles  : " + tiles);
        System.out.println("screenshot  : " + screenshot(browser, "start.png"));
    }
}
