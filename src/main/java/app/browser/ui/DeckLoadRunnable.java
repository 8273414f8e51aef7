/*
 * Posted with zero delay from DeckTabFragment.onCreateView. It runs after the current message and
 * passes MainBrowser.currentTabIndex to the fragment's deckView.
 */
package app.browser.ui;

import com.renlario.fast.web.browser.MainBrowser;

public class DeckLoadRunnable implements Runnable {
  public final DeckTabFragment fragment;

  public DeckLoadRunnable(DeckTabFragment deckTabFragment) {
    this.fragment = deckTabFragment;
  }

  @Override
  public void run() {
    fragment.deckView.l(MainBrowser.currentTabIndex);
  }
}
