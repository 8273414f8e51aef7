package app.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;
import com.renlario.fast.web.browser.R;

public final class MockBrowserOpenClick implements View.OnClickListener
{
    public final MainBrowser browser;

    public MockBrowserOpenClick(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v)
    {
        Activity activity = this.browser;
        // Opens MockActivity with the same animation pair the QR scanner uses.
        activity.startActivity(new Intent(activity, MockActivity.class));
        activity.overridePendingTransition(R.anim.sign_up_activity_show,R.anim.sign_up_activity_hide);
    }
}
