/*
 * Dialog button handler that opens the app's system settings page and then closes MainBrowser. The
 * dialog and button arguments are ignored.
 */
package app.browser.ui;

import android.content.DialogInterface;

import app.browser.handlers.BrowserUtils;

import com.renlario.fast.web.browser.MainBrowser;

public final class OpenAppSettingsClick implements DialogInterface.OnClickListener
{
    public final MainBrowser activity;

    public OpenAppSettingsClick(MainBrowser activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Opens the app's settings screen and then finishes this activity, whichever button was
        // pressed.
        BrowserUtils.openAppSettings(activity);
        // finish is called right after settings is started, so this activity does not wait for any
        // result from settings.
        activity.finish();
    }
}
