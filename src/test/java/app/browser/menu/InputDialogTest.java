/*
 * Builds both InputDialog forms on a bare Activity, clicks their buttons, and collects every
 * result the callback receives in one list. The final assertion then checks the whole sequence 1,
 * 2, 1, 2.
 */
package app.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which button confirms: the callers act only on result 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputDialogTest {
    @Test
    public void confirmButtonGives1AndTheOther2InBothForms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();

        // Confirm form: callers label cancelButton "Yes" and okButton "Cancel".
        InputDialog confirm = new InputDialog(activity, results::add);
        confirm.dialog.show();
        // In the confirm form, cancelButton gives 1 and closes the dialog.
        confirm.cancelButton.performClick();
        assertFalse(confirm.dialog.isShowing());
        // okButton then gives 2.
        confirm.okButton.performClick();

        // Input form: BookmarkMenuClick labels okButton "Yes"; the checkbox picks the bookmark's table.
        InputDialog input = new InputDialog(activity, "input", results::add);
        input.dialog.show();
        // One click turns checked on.
        input.checkBox.performClick();
        assertTrue(input.checked);
        // Here okButton gives 1 and cancelButton gives 2, the opposite buttons to the confirm
        // form.
        input.okButton.performClick();
        input.cancelButton.performClick();

        assertEquals(Arrays.asList(1, 2, 1, 2), results);
    }
}
