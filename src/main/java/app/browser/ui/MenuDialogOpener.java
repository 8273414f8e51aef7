package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class MenuDialogOpener implements View.OnClickListener {
  public final MainBrowser browser;

  public MenuDialogOpener(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onClick(View v) {
    // Reads menuDialog at click time, so it shows whichever dialog was assigned last.
    browser.menuDialog.show();
  }
}
