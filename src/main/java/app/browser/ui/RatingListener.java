/*
 * Reacts to a change on the rating bar. A rating above 3.5 closes the rating dialog and opens the
 * app's Play Store page. The "rate" flag is cleared for any rating.
 */
package app.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import app.common.AppUtils;

import com.renlario.fast.web.browser.MainBrowser;

public class RatingListener implements RatingBar.OnRatingBarChangeListener {

    public final MainBrowser browser;

    public RatingListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The check is strict: 4.0 opens the store, while 3.5 does not.
        if (rating > 3.5) {
            browser.rateDialog.dismiss();
            browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.newBuilder("market://details?id=").append(
                    browser.getPackageName()).toString())));
        }
        // Runs for low ratings too, so false is stored under "rate" after any change.
        AppUtils.putBoolean(browser.prefs, "rate", false);
    }
}
