/*
 * Both preference keys receive the same pending size before the web view is told to apply it.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Confirms the font size dialog with the size held in pendingTextSize.
 */
public class FontSizeClickListener implements View.OnClickListener {

    public final MainBrowser browser;
    public final AlertDialog dialog;

    public FontSizeClickListener(MainBrowser browser, AlertDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        browser.prefs.edit().putString("textsize", browser.pendingTextSize).apply();
        browser.prefs.edit().putString("sp_fontSize", browser.pendingTextSize).apply();
        // apply() updates the in-memory preferences at once, so a read made here already returns
        // the new size even though the disk write is asynchronous.
        browser.currentTab.webView.applyFontSize();
    }
}
