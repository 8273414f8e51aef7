/*
 * Handles the result of an input dialog. Only result 1 is acted on; in both private and normal
 * mode that branch ends in a throw, and any other result returns quietly.
 */
package app.browser.ui;

import app.browser.menu.InputDialog;

import com.renlario.fast.web.browser.MainBrowser;

public final class UnimplementedDialogCallback implements InputDialog.ResultListener
{
    public final MainBrowser browser;

    public UnimplementedDialogCallback(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onResult(int result)
    {
        if (result == 1)
        {
            // Private mode is checked, but both paths end in the same throw.
            if (browser.isPrivateMode()) {
                throw null;
            }
            throw null;
        }
    }
}
