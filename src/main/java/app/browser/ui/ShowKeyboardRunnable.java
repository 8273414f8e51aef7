/*
 * Focuses the browser's search field and asks the input method service to show the soft keyboard
 * for the currently focused view. If nothing has focus, a new View that is not attached to any
 * window is passed instead.
 */
package app.browser.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.Objects;

public class ShowKeyboardRunnable implements Runnable {

    public final MainBrowser browser;

    public ShowKeyboardRunnable(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        browser.searchInput.requestFocus();
        Activity activity = browser;
        Objects.requireNonNull(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        Objects.requireNonNull(imm);
        imm.showSoftInput(view, 0);
    }
}
