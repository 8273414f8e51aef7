// Stand-in for the AppLovin MAX ad SDK's privacy settings. The stand-in serves no ads, so the flags
// have nothing to govern and are not kept.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {

    /**
     * This stub ignores the flag, which the SDK records.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }
}
