/*
 * Static helpers that color an activity's system bars and format download speed and time-left
 * text. setStatusBarTint and resetStatusBarColor act only when the is_dark string resource is not
 * "dark", and they branch on SDK level. From M they edit the decor view's system UI flags and the
 * bar colors. On levels 21 and 22 they only set the status bar color. setTransparentStatusBar sets
 * the color with no theme or version test, while formatSpeed and formatEta turn a number into a
 * string resource and return an empty string for negative input.
 */
package app.browser.settings;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.text.DecimalFormat;

public class ActivityStyleUtils {
    /**
     * Only the first branch whose SDK and theme test passes runs, so a dark theme or a level below
     * 21 changes nothing. settingColor is used directly in every branch except the O-and-later
     * non-download one, which animates to R.color.tab_bg instead.
     */
    public static void setStatusBarTint(Activity activity, int settingColor) {
        PreferenceManager.getDefaultSharedPreferences(activity);
        // change status bar colour according to theme
        final int SDK_INT = Build.VERSION.SDK_INT;
        if ((SDK_INT >= Build.VERSION_CODES.M) && !activity.getString(R.string.is_dark).equals("dark")) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();

            if (SDK_INT >= Build.VERSION_CODES.O) {
                // Only DownloadActivity gets a white navigation bar and an immediate status bar
                // color here, with no animation.
                if (activity instanceof DownloadActivity) {
                    activity.getWindow().setNavigationBarColor(Color.WHITE);
                    // XOR flips the light-status flag relative to the decor view's current flags,
                    // so the result depends on the state it starts from.
                    uiOptions ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().setStatusBarColor(settingColor);
                } else {
                    uiOptions ^= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    uiOptions ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    final Window window = activity.getWindow();
                    final int fromColor = Color.WHITE;
                    // getColor with a theme argument needs API 23, which this branch always meets.
                    final int toColor = activity.getResources().getColor(R.color.tab_bg, null);
                    // The 500 ms animation blends white into tab_bg, and each frame goes to
                    // BarColorListener with the window.
                    final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor,
                      toColor);
                    colorAnimation.setDuration(500); // milliseconds
                    colorAnimation.addUpdateListener(new BarColorListener(window));
                    colorAnimation.start();

                }
            } else {
                // Levels M through N_MR1 have no light navigation-bar flag, so only the status
                // flag is flipped. The color is set at once and then animated from white to
                // settingColor through StatusBarColorListener.
                uiOptions ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().setStatusBarColor(settingColor);
                final Window window = activity.getWindow();
                final int fromColor = Color.WHITE;
                final int toColor = settingColor;
                final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor,
                  toColor);
                colorAnimation.setDuration(500); // milliseconds
                colorAnimation.addUpdateListener(new StatusBarColorListener(window));
                colorAnimation.start();
            }
            // The flags are written back only after the branch above has changed its local copy.
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else if ((SDK_INT == Build.VERSION_CODES.LOLLIPOP) && !activity.getString(R.string.is_dark).equals("dark")) {
            activity.getWindow().setStatusBarColor(settingColor);
        } else if ((SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) && !activity.getString(R.string.is_dark).equals("dark")) {
            activity.getWindow().setStatusBarColor(settingColor);
        }

    }

    /**
     * Applies settingColor on every call, with no SDK or theme test. Adding
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing FLAG_TRANSLUCENT_STATUS lets the window paint
     * its own status bar color.
     */
    public static void setTransparentStatusBar(Activity activity, int settingColor) {

        Window window = activity.getWindow();
// draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
        window.setStatusBarColor(settingColor);
    }

    /**
     * Negative speeds return an empty string. kbPerSecond holds speed/1000 and uses download_speed_kb;
     * mbPerSecond holds speed/1,000,000 and uses download_speed_mb. So 2,500,000 gives "2.5" with the
     * mb string, 1,500 gives "1.5" with the kb string, and 999 uses the bytes string.
     */
    public static String formatSpeed(Context context, long speed) {
        if (speed < 0) {
            return "";
        }
        double kbPerSecond = (double) speed / 1000;
        double mbPerSecond = kbPerSecond / 1000;
        // The ".##" pattern keeps at most two fraction digits and drops trailing zeros, so
        // 1,234,567 gives "1.23" and 3,000,000 gives "3".
        DecimalFormat formatter = new DecimalFormat(".##");
        if (mbPerSecond >= 1) {
            return context.getString(R.string.download_speed_mb, formatter.format(mbPerSecond));
        } else if (kbPerSecond >= 1) {
            return context.getString(R.string.download_speed_kb, formatter.format(kbPerSecond));
        } else {
            return context.getString(R.string.download_speed_bytes, speed);
        }
    }

    public static String formatEta(Context context, long etaInMilliSeconds) {
        if (etaInMilliSeconds < 0) {
            return "";
        }
        // Integer division truncates at each step. For example, 3,725,000 ms gives 3725 s, then 1
        // hour, 125 s, 2 minutes and 5 s, so the hrs string is used; 65,000 ms uses the min string
        // with 1 and 5; 999 ms uses the sec string with 0.
        int seconds = (int) (etaInMilliSeconds / 1000);
        long hours = seconds / 3600;
        seconds = (int) (seconds - hours * 3600);
        long minutes = seconds / 60;
        seconds = (int) (seconds - minutes * 60);
        if (hours > 0) {
            return context.getString(R.string.download_eta_hrs, hours, minutes, seconds);
        } else if (minutes > 0) {
            return context.getString(R.string.download_eta_min, minutes, seconds);
        } else {
            return context.getString(R.string.download_eta_sec, seconds);
        }
    }

    /**
     * Returns the bars to white with dark icons. The light flags are set with OR, so they end up
     * on whatever state they start in. A dark theme or a level below 21 leaves the window
     * untouched, and API 21 and 22 get a gray status bar instead.
     */
    public static void resetStatusBarColor(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity);
        final int SDK_INT = Build.VERSION.SDK_INT;

        if ((SDK_INT >= Build.VERSION_CODES.M) && !activity.getString(R.string.is_dark).equals("dark")) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (SDK_INT >= Build.VERSION_CODES.O) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                activity.getWindow().setNavigationBarColor(Color.WHITE);
            }
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else if ((SDK_INT == Build.VERSION_CODES.LOLLIPOP) && !activity.getString(R.string.is_dark).equals("dark")) {
            activity.getWindow().setStatusBarColor(Color.GRAY);
        } else if ((SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) && !activity.getString(R.string.is_dark).equals("dark")) {
            activity.getWindow().setStatusBarColor(Color.GRAY);
        }
    }
}
