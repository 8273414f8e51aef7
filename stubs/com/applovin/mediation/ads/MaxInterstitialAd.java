// Stand-in for the AppLovin MAX ad SDK's interstitial. No ads are served: it never becomes ready, and
// each load reports a failure to the listener on the main thread, so the app's own no-ad paths run.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {});
            }
        });
    }

    /**
     * Always false in this stub, unlike the SDK, where it becomes true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    /** Never ready, so there is nothing to show. */
    public void showAd() {
    }

    public void destroy() {
        listener = null;
    }
}
