/*
 * Click handler that starts the QR code scanner activity from the browser, using the sign-up show
 * and hide animations.
 */
package app.browser.ui;

import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.QR_CodeScannerActivity;
import com.renlario.fast.web.browser.R;

public final class QrScanClick implements View.OnClickListener
{
    public final MainBrowser browser;

    public QrScanClick(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view)
    {
        browser.startActivity(new Intent(browser, QR_CodeScannerActivity.class));
        // Called immediately after startActivity so the custom animations apply to this launch.
        browser.overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
    }
}
