// Stand-in for the AppLovin MAX ad SDK's ad formats: a view is a banner unless made as an MREC.
package com.applovin.mediation;

public enum MaxAdFormat {
    /**
     * Only BANNER and MREC here; the SDK's MaxAdFormat also has INTERSTITIAL and REWARDED.
     */
    BANNER, MREC
}
