/*
 * Handles the edit control of one suggestion row by putting that suggestion's URL into the panel's
 * address field without loading it. It reaches the field through the adapter's listener, cast to
 * PanelCallback.
 */
package app.browser.adapters;

import app.browser.ui.PanelCallback;

import android.view.View;

public final class SuggestionEditClickListener implements View.OnClickListener {
        /**
         * The adapter is kept rather than its listener, so the listener current at click time is
         * the one used.
         */
        public final SuggestionAdapter owner;
        /**
         * The suggestion bound to this row; its url is what is copied into the field.
         */
        public final SuggestionAdapter.Suggestion item;

        /**
         * Copies the suggestion's URL into the address field for editing and loads nothing. The
         * adapter's listener must be a PanelCallback.
         */
        @Override
        public final void onClick(View v) {
            SuggestionAdapter adapter = this.owner;
            SuggestionAdapter.Suggestion item = this.item;
            SuggestionAdapter.SuggestionListener suggestionListener = adapter.listener;
            String url = item.url;
            ((PanelCallback) suggestionListener).panel.addressInput.setText(url);
        }

        public SuggestionEditClickListener(SuggestionAdapter adapter, SuggestionAdapter.Suggestion item) {
            this.owner = adapter;
            this.item = item;
        }
    }
