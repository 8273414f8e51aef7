/*
 * Builds SettingsActivity once in the default configuration and once with the night qualifier,
 * then reads its window each time. In the day theme both bars are white and ask for dark icons. At
 * night the status bar isn't white and no light-bar flag is set.
 */
package app.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.renlario.fast.web.browser.utils.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system bars of a screen follow the theme: white with dark icons by day, left alone at night. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStyleUtilsTest {
    /**
     * Keeps only the two light-bar flags, so a nonzero result means at least one bar asks for dark
     * icons.
     */
    private static int lightBars(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    @Test
    public void barsAreWhiteWithDarkIconsOnlyInTheDayTheme() {
        Activity day = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Color.WHITE, day.getWindow().getStatusBarColor());
        assertEquals(Color.WHITE, day.getWindow().getNavigationBarColor());
        assertNotEquals(0, lightBars(day));

        // Appends the night qualifier, so the activity built next gets night resources.
        RuntimeEnvironment.setQualifiers("+night");
        Activity night = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotEquals(Color.WHITE, night.getWindow().getStatusBarColor());
        assertEquals(0, lightBars(night));
    }
}
