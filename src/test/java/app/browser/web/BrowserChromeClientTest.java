/*
 * Calls the WebChromeClient that the browser set on its current tab directly, as the web engine
 * would, and checks what the activity does in response. Each test starts from a browser with one
 * page open and reads activity results, dialogs and view state through Robolectric shadows.
 */
package app.browser.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import app.browser.menu.BrowserWebView;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.Pages;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Page events the web engine reports to the tab's chrome client. */
@RunWith(RobolectricTestRunner.class)
public class BrowserChromeClientTest {
    MainBrowser browser;
    BrowserWebView page;
    WebChromeClient client;

    @Before
    public void start() throws Exception {
        browser = Pages.start();
        Pages.open(browser, "https://example.com/");
        page = browser.currentTab.webView;
        // The client is read back from the web view's shadow, so the tests drive the instance the
        // browser installed on this tab rather than a new one.
        client = shadowOf(page).getWebChromeClient();
    }

    @Test
    public void chosenFileReachesThePageAndACancelledChoiceReachesItAsNull() {
        List<Uri[]> answers = new ArrayList<>();
        // The method reference serves as the page's ValueCallback. Every answer the browser
        // delivers is appended, so the list's length shows how often a chooser reported and a null
        // entry records a cancel. The chooser parameters are passed as null.
        client.onShowFileChooser(page, answers::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Only this result, fed back to the activity, lets the browser pass the picked Uri to the
        // callback; until then answers stays empty.
        shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, answers.get(0));

        // A second chooser is opened after the first one has answered, so its cancel must reach
        // this new callback and make the list two long.
        client.onShowFileChooser(page, answers::add, null);
        shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void videoGoesFullscreenAndBack() {
        FrameLayout video = new FrameLayout(browser);
        client.onShowCustomView(video, () -> { });
        // Read after onShowCustomView, so it is the view the browser put on screen; it is kept to
        // check that hiding detaches it.
        View container = browser.fullscreenContainer;
        assertSame(browser.getWindow().getDecorView(), container.getParent());
        assertSame(video, browser.customView);
        assertEquals(View.GONE, page.getVisibility());

        // Hiding must undo all three changes: clear customView, show the page again and remove the
        // container from the decor view.
        client.onHideCustomView();
        assertNull(browser.customView);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertNull(container.getParent());
    }

    @Test
    public void locationPromptAnswersThePage() {
        List<String> answers = new ArrayList<>();
        // The callback joins origin and the allow flag into one string, so the list records which
        // origin was answered and how. The retain flag is not recorded.
        client.onGeolocationPermissionsShowPrompt("https://maps.example.com/", (origin, allow, retain) -> answers.add(origin + " " + allow));
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.button_cancel).performClick(); // labelled Allow
        assertFalse(prompt.isShowing());
        client.onGeolocationPermissionsShowPrompt("https://ads.example.com/", (origin, allow, retain) -> answers.add(origin + " " + allow));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick(); // labelled Deny
        assertEquals(List.of("https://maps.example.com/ true", "https://ads.example.com/ false"), answers);
    }

    @Test
    public void progressShowsOnTheBarUntilThePageHasLoaded() throws Exception {
        page.loadUrl("https://example.org/");
        client.onProgressChanged(page, 40);
        // Settling lets posted UI work run before the bar is read.
        Start.settle(500);
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        assertEquals(40, browser.progressBar.getProgress());

        // The page finishes before the 100 report. The bar is then expected to be hidden and reset
        // to 0, not left full.
        page.getWebViewClient().onPageFinished(page, "https://example.org/");
        client.onProgressChanged(page, 100);
        Start.settle(500);
        assertEquals(View.INVISIBLE, browser.progressBar.getVisibility());
        assertEquals(0, browser.progressBar.getProgress());
    }
}
