package app.browser.ui;

import android.widget.Toast;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Shows the error's name() in a long toast. obj must be an a.a.a.e, or the cast throws.
 */
public final class ErrorToastListener implements a.a.b.n_2 {
        public final MainBrowser browser;
        public ErrorToastListener(MainBrowser browser) {
            this.browser = browser;
        }
        @Override
        public final void a(Object obj) {
            a.a.a.e error = (a.a.a.e) obj;
            Toast.makeText(browser, "Error " + error.name(), Toast.LENGTH_LONG).show();
        }
    }
