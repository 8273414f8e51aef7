/*
 * Click handler that dismisses the browser's rating dialog, which is read from the browser on each
 * click.
 */
package app.browser.ui;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class DismissDialogClick implements View.OnClickListener
{
    public final MainBrowser browser;

    public DismissDialogClick(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.rateDialog.dismiss();
    }
}
