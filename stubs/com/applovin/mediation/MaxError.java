// Stand-in for the AppLovin MAX ad SDK's load/display error, passed to the listeners' failure callbacks.
package com.applovin.mediation;

/**
 * Declares no methods in this stub, unlike the AppLovin SDK's MaxError, which gives an error code
 * and message.
 */
public interface MaxError {
}
