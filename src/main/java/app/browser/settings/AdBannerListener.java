/*
 * Reacts to AppLovin MAX banner events. Once a banner loads, it reserves space under the ad
 * container and shows the ad view. Every other callback is empty, so a failed load leaves the
 * view's visibility as it was.
 */
package app.browser.settings;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.browser.handlers.BrowserUtils;

public class AdBannerListener implements MaxAdViewAdListener {
    public final DownloadActivity activity;

    public AdBannerListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Raises the container's bottom padding to the dpToPx value for 55 only when it is
        // smaller. setPadding also sets the left, top and right padding to zero.
        if (activity.adContainer.getPaddingBottom() < (int) BrowserUtils.dpToPx(
                activity.getApplicationContext(), 55.0F))
            activity.adContainer.setPadding(0, 0, 0, (int) BrowserUtils.dpToPx(
                    activity.getApplicationContext(), 55.0F));
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
