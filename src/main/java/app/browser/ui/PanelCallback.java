/*
 * Suggestion listener bound to a SearchPanel. It adds no methods of its own.
 */
package app.browser.ui;

import app.browser.adapters.SuggestionAdapter;

public final class PanelCallback implements SuggestionAdapter.SuggestionListener {
    public final SearchPanel panel;
    public PanelCallback(SearchPanel panel) {
        this.panel = panel;
    }
}
