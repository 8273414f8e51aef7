/*
 * Handles the answer from a confirmation dialog: only decision 1 closes all tabs of the current
 * mode and shows a toast, and any other value does nothing.
 */
package app.browser.ui;

import android.widget.Toast;

import app.browser.handlers.BrowserUtils;
import app.browser.menu.InputDialog;

public final class TabCloseListener implements InputDialog.ResultListener {

  public final TabManagerFragment owner;

  public TabCloseListener(TabManagerFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onResult(int decision) {
    if (decision == 1) {
      // In private mode only the private deck is cleared; in normal mode the saved tabs are
      // deleted first and then the normal deck is cleared.
      boolean isIncognito = owner.prefs.getBoolean("Private_br", false);
      if (isIncognito) {
        owner.secretTabs.onDeckView(owner.secretTabFragment.deckView);
      } else {
        BrowserUtils.clearSavedTabs(owner.getContext());
        owner.normalTabs.onDeckView(owner.normalTabFragment.deckView);
      }

      Toast.makeText(owner.getActivity(), "All tabs closed", Toast.LENGTH_LONG).show();
    }
  }
}
