/*
 * Finishes the browser's bottom toolbar once AsyncLayoutInflater delivers its layout on the UI
 * thread. The toolbar's buttons and tab counter are stored on the browser and the tab count is
 * filled in. The menu dialog is built, and each button gets its own click or long-press handler.
 * The row is then attached to the bottom bar. Everything set here lives on the shared browser
 * object, which the attached handlers read later.
 */
package app.browser.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.browser.menu.MenuSheetDialog;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

public final class BrowserViewSetup implements AsyncLayoutInflater.OnInflateFinishedListener {

  public final MainBrowser browser;

  public BrowserViewSetup(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onInflateFinished(View browserView, int resid, ViewGroup parent) {
    LinearLayout child = browserView.findViewById(R.id.child);

    browser.homeButton = browserView.findViewById(R.id.ic_home_white);
    browser.backButton = browserView.findViewById(R.id.arrow_back);
    browser.forwardButton = browserView.findViewById(R.id.arrow_forward);
    browser.tabsButton = browserView.findViewById(R.id.tab_button);
    browser.tabCountText = browserView.findViewById(R.id.tab_number);

    // The counter shows the private list's size while the Private_br preference is true and the
    // normal list's size otherwise; e.g. three private tabs show "3". This step is skipped if the
    // layout has no tab_number view.
    if (browser.tabCountText != null) {
      int tabCount;
      boolean isIncognito = browser.prefs.getBoolean("Private_br", false);
      if (isIncognito) {
        tabCount = SecretTabFragment.tabs.size();
      } else {
        tabCount = DeckTabFragment.tabs.size();
      }
      browser.tabCountText.setText(Integer.toString(tabCount));
    }

    // updateNavButtons runs only when viewsMissing was set, and the flag is cleared afterwards so
    // a later inflation does not repeat it.
    if (browser.viewsMissing) {
      browser.updateNavButtons();
    }
    browser.viewsMissing = false;

    browser.menuButton = browserView.findViewById(R.id.ic_more_vert_white);
    ImageView starButton = (AppCompatImageView) browserView.findViewById(R.id.star);

    // The dialog is created before menuButton gets its listener, so MenuDialogOpener always finds
    // a dialog when it is clicked.
    browser.menuDialog = new MenuSheetDialog(browser, R.style.trans);
    browser.menuDialog.actionCallback = new MenuActionHandler(browser);

    starButton.setOnClickListener(new MockBrowserOpenClick(browser));

    browser.tabsButton.setOnClickListener(new ToggleBarClick(browser));

    browser.menuButton.setOnClickListener(new MenuDialogOpener(browser));

    browser.homeButton.setOnClickListener(new HomeButtonClick(browser));

    browser.backButton.setOnClickListener(new BackButtonClickListener(browser, browserView));

    browser.backButton.setOnLongClickListener(new BackLongPressListener(browser));

    browser.forwardButton.setOnLongClickListener(new ForwardLongPressListener(browser));

    browser.forwardButton.setOnClickListener(new ForwardButtonClickListener(browser));

    browser.bottomBar.addView(child);
  }
}
