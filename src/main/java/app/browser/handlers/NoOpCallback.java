package app.browser.handlers;

import android.webkit.ValueCallback;

// Callback that ignores the received value.
public final class NoOpCallback implements ValueCallback<Boolean> {
	/**
	 * Shared stateless instance for callers that need a ValueCallback but ignore its value.
	 */
	public static final NoOpCallback instance = new NoOpCallback();

	@Override
	public void onReceiveValue(Boolean value) {
	}
}
