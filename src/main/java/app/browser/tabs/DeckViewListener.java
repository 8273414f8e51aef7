/*
 * Callback interface that hands a DeckView to its single method, onDeckView.
 */
package app.browser.tabs;

import com.brighttech.deckview.views.DeckView;

public interface DeckViewListener {
    void onDeckView(DeckView deckView);
}
