/*
 * Opens MockActivity from the browser, using the sign-up show and hide animations for the change
 * of screen.
 */
package app.browser.ui;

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
        browser.startActivity(new Intent(browser, MockActivity.class));
        // Called right after startActivity so that the custom animations apply to this launch.
        browser.overridePendingTransition(R.anim.sign_up_activity_show,R.anim.sign_up_activity_hide);
    }
}
