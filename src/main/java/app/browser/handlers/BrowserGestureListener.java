/*
 * Turns gestures on the browser web view into actions. Long presses and confirmed single taps ask
 * the view for the focused node's href, which WebView delivers in a Message to the view's
 * long-press or single-tap handler. Fast vertical flings collapse or expand the main toolbar. The
 * only state is allowLongPress: onShowPress sets it, double taps and confirmed single taps clear
 * it, and onLongPress acts only while it is set.
 */
package app.browser.handlers;

import app.browser.settings.HeightCollapseAnimation;
import app.browser.menu.BrowserWebView;
import app.browser.util.ViewUtils;

import android.content.Context;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.renlario.fast.web.browser.MainBrowser;

public class BrowserGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final BrowserWebView browserView;
    /**
     * Starts true, so a first long press is handled even before onShowPress runs.
     */
    public boolean allowLongPress = true;

    public BrowserGestureListener(BrowserWebView browserView, Context context) {
        this.browserView = browserView;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return super.onDown(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        allowLongPress = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

        allowLongPress = true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        if (allowLongPress) {
            Message message = browserView.longPressHandler.obtainMessage();
            if (message != null) {
                message.setTarget(browserView.longPressHandler);
            }
            // requestFocusNodeHref puts the href under "url" in the message's data and sends the
            // message to its target handler.
            browserView.requestFocusNodeHref(message);
        }

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        allowLongPress = false;
        Message message = browserView.singleTapHandler.obtainMessage();
        if (message != null) {
            message.setTarget(browserView.singleTapHandler);
        }
        browserView.requestFocusNodeHref(message);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final MainBrowser mainBrowser = (MainBrowser) browserView.getBrowserController();
        // Acts only when the "hide toolbar" preference is on (default true) and the current tab
        // has finished loading.
        if (mainBrowser.prefs.getBoolean("hide toolbar", true) && mainBrowser.currentTab.webView.isLoaded()) {
            // Velocities are in pixels per second and negative for upward motion. An upward fling
            // faster than 1200 collapses a visible toolbar over 200 ms, and a downward one faster
            // than 1200 expands a gone toolbar.
            if (velocityY < -1200) {
                if (mainBrowser.toolbar.getVisibility() == View.VISIBLE) {
                    View view = mainBrowser.toolbar;
                    int initialHeight = view.getHeight();
                    Animation a = new HeightCollapseAnimation(view, initialHeight);
                    a.setDuration(200);
                    view.startAnimation(a);
                }
            } else if (velocityY > 1200) {
                if (mainBrowser.toolbar.getVisibility() == View.GONE) {
                    ViewUtils.expand(mainBrowser.toolbar);
                }
            }
        }
        // Returns false so the fling is not reported as consumed.
        return false;
    }
}
