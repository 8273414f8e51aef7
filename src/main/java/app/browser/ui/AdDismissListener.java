/*
 * Stops the banner ad's automatic refresh when the dialog holding it closes, and does nothing if
 * no ad exists.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.MainBrowser;

public class AdDismissListener implements DialogInterface.OnDismissListener {

    public final MainBrowser browser;

    public AdDismissListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // mrecAd can be null, so the check avoids a crash on dismiss.
        if (browser.mrecAd != null) {
            browser.mrecAd.stopAutoRefresh();
        }
    }
}
