// Stand-in for the AppLovin MAX ad SDK's loaded-ad handle. The stand-in never loads an ad.
package com.applovin.mediation;

/**
 * No methods here, unlike the SDK's MaxAd, which reports its format and ad unit id.
 */
public interface MaxAd {
}
