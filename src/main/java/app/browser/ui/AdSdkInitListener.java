/*
 * Supplies one shared, stateless listener for the SDK's initialization callback; onSdkInitialized
 * ignores the configuration it receives and does nothing.
 */
package app.browser.ui;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public final class AdSdkInitListener implements AppLovinSdk.SdkInitializationListener {

  public static final AdSdkInitListener instance = new AdSdkInitListener();

  @Override
  public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
  }
}
