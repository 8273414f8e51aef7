package app.browser.ui;

import android.app.Activity;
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
        final Activity activity = this.browser;
        // Opens the scanner with the custom animation pair. overridePendingTransition has to
        // follow startActivity to apply.
        activity.startActivity(new Intent(activity, QR_CodeScannerActivity.class));
        activity.overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
    }
}
