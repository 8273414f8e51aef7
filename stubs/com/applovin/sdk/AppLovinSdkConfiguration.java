// Stand-in for the AppLovin MAX ad SDK's configuration handed to the initialisation listener; it holds nothing.
package com.applovin.sdk;

/**
 * Empty in this stub, unlike the SDK's configuration, which carries the settings returned by
 * initialisation.
 */
public class AppLovinSdkConfiguration {
}
