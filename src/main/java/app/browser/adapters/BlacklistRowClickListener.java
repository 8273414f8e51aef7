/*
 * Handles a tap on a whole blacklist row, whose only effect is to read the adapter's current
 * callbacks and require it to be set.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.BlacklistActivity;

import java.util.Objects;

/**
 * Click listener for a whole blacklist row.
 */
public class BlacklistRowClickListener implements View.OnClickListener {
    /**
     * Read on every click, so callbacks set on the adapter after this listener was made are still
     * seen.
     */
    public final BlacklistAdapter adapter;
    public BlacklistRowClickListener(BlacklistAdapter adapter) { this.adapter = adapter; }
    @Override
    public void onClick(View view) {
        // a click on the row itself triggers no action
        BlacklistAdapter.BlacklistCallbacks callbacks = adapter.callbacks;
        // Throws NullPointerException when callbacks was never set.
        Objects.requireNonNull((BlacklistActivity) callbacks);
    }
}
