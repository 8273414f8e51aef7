/*
 * On click, dismisses the browser's rate dialog first and then finishes the browser activity, so
 * the dialog is closed before the activity ends.
 */
package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class DismissAndFinishListener implements View.OnClickListener {
    public final MainBrowser browser;
    public DismissAndFinishListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        browser.rateDialog.dismiss();
        browser.finish();
    }
}
