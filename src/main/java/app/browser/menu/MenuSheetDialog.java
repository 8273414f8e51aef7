/*
 * Presents the browser's main menu as a bottom sheet. Each row either forwards an action code to a
 * host, or flips a stored preference and then forwards a code. The constructor inflates the
 * layout, finds the row and icon views, and routes all taps to onClick. onCreate dims the
 * background in dark theme, onStart forces the sheet fully open, and show repaints the toggle
 * icons from SharedPreferences each time the sheet appears. Preference keys such as "desktop
 * mode", "adblocking" and "Dark Theme" are written here and read again in show.
 */
package app.browser.menu;

import app.browser.ui.MenuActionHandler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.renlario.fast.web.browser.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

import app.common.AppUtils;

public class MenuSheetDialog extends BottomSheetDialog implements View.OnClickListener {
    public LinearLayout blacklistNav, exitNav, settingsNav, contentLayout, offlineNav, sheetChild, imageNav, historyNav, desktopNav, invertNav, findNav;

    public LinearLayout adBlockNav, downNav, nightNav;
    public AppCompatImageButton desktopImage, nightImage, blockImageNav, adBlockImage;
    public AppCompatImageView closeButton, dimImage, redirectImage;

    public Context context;

    /**
     * Must be set before the first tap and must be a MenuActionHandler, because every case casts
     * it. A null value throws NullPointerException, and any other MenuCallback type throws
     * ClassCastException.
     */
    public MenuCallback actionCallback;
    public BottomSheetBehavior sheetBehavior;
    /**
     * Drawable ids chosen in the constructor and applied in show: the first marks an enabled
     * toggle, the second a disabled one.
     */
    public int selectedBackgroundRes, unselectedBackgroundRes;

    public SharedPreferences preferences;
    /**
     * Reads the "Dark Theme" flag, which is false when never set. onCreate, onClick and show all
     * use it.
     */
    public final boolean isDarkTheme() {
        return preferences.getBoolean("Dark Theme", false);
    }

    @SuppressLint("RestrictedApi")
    public MenuSheetDialog(Context con, int themeRes) {
        super(con, themeRes);

        context = con;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // requireNonNull turns a missing window into an immediate NullPointerException, before any
        // view is inflated.
        Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.BottomSheetDialogAnimation);

        View view = View.inflate(context, R.layout.menu_sheets, null);
        setContentView(view);

        sheetChild = view.findViewById(R.id.child3);
        contentLayout = view.findViewById(R.id.tt);

        closeButton = view.findViewById(R.id.close_menu);
        downNav = view.findViewById(R.id.down_nav);
        dimImage = view.findViewById(R.id.dim_image);
        offlineNav = view.findViewById(R.id.offline_nav);
        historyNav = view.findViewById(R.id.hist_nav);
        blacklistNav = view.findViewById(R.id.blacklist_nav);
        desktopNav = view.findViewById(R.id.desk_nav);
        imageNav = view.findViewById(R.id.image_nav);
        adBlockNav = view.findViewById(R.id.secret_nav);
        nightNav = view.findViewById(R.id.night_nav);
        settingsNav = view.findViewById(R.id.settings_nav);
        exitNav = view.findViewById(R.id.exit_nav);
        desktopImage = view.findViewById(R.id.desk_image);
        blockImageNav = view.findViewById(R.id.blockImage_nav);
        adBlockImage = view.findViewById(R.id.secret_image);
        nightImage = view.findViewById(R.id.night_image);
        findNav = view.findViewById(R.id.find_nav);
        redirectImage = view.findViewById(R.id.redirect_image);
        invertNav = view.findViewById(R.id.invert_nav);


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Every clickable row plus the close button goes to onClick. The icon views found above
        // are only repainted in show.
        downNav.setOnClickListener(this);
        historyNav.setOnClickListener(this);
        blacklistNav.setOnClickListener(this);
        desktopNav.setOnClickListener(this);
        nightNav.setOnClickListener(this);
        adBlockNav.setOnClickListener(this);
        findNav.setOnClickListener(this);
        offlineNav.setOnClickListener(this);
        settingsNav.setOnClickListener(this);
        imageNav.setOnClickListener(this);
        invertNav.setOnClickListener(this);
        exitNav.setOnClickListener(this);
        closeButton.setOnClickListener(this);

            selectedBackgroundRes = R.drawable.menu_selector;
            unselectedBackgroundRes = R.drawable.night_mode;

    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the matching case runs, so every row, toggles included,
        // closes the menu.
        dismiss();
        // Codes sent: down_nav 0, hist_nav 1, offline_nav 2, desk_nav 3, night_nav 4, secret_nav
        // 5, find_nav 6, blacklist_nav 7, settings_nav 8, image_nav 9, invert_nav 10, exit_nav 11,
        // close_menu 12. Ids with no case only dismiss the sheet.
        switch (v.getId()) {

            case R.id.offline_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(2);
                break;
            case R.id.hist_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(1);
                break;
            case R.id.blacklist_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(7);
                break;
            case R.id.desk_nav:
                // Flips the stored desktop flag before sending code 3. An unset flag counts as
                // false, so the first tap turns desktop mode on.
                if (preferences.getBoolean("desktop mode", false))
                    AppUtils.putBoolean(preferences, "desktop mode", false);
                else {
                    AppUtils.putBoolean(preferences, "desktop mode", true);
                }
                ((MenuActionHandler) actionCallback).onMenuItemSelected(3);
                break;
            case R.id.image_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(9);
                break;
            case R.id.invert_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(10);
                break;
            case R.id.find_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(6);
                break;
            case R.id.secret_nav:
                // Ad blocking counts as true when unset, so the first tap on a fresh install turns
                // it off before code 5 is sent.
                if (preferences.getBoolean("adblocking", true))
                    AppUtils.putBoolean(preferences, "adblocking", false);
                else {
                    AppUtils.putBoolean(preferences, "adblocking", true);
                }
                ((MenuActionHandler) actionCallback).onMenuItemSelected(5);
                break;
            case R.id.down_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(0);
                break;
            case R.id.night_nav:
                // apply() updates the in-memory preference at once and writes to disk later, so
                // the flag is already flipped when code 4 arrives. setDefaultNightMode switches
                // AppCompat's default night mode to match.
                if (isDarkTheme()) {
                    preferences.edit().putBoolean("Dark Theme", false).apply();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                else {
                    preferences.edit().putBoolean("Dark Theme", true).apply();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                ((MenuActionHandler) actionCallback).onMenuItemSelected(4);
                break;
            case R.id.settings_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(8);
                break;
            case R.id.exit_nav:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(11);
                break;
            case R.id.close_menu:
                ((MenuActionHandler) actionCallback).onMenuItemSelected(12);
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark theme sets the dim behind the sheet to 0.5; otherwise the dim amount from the
        // dialog theme stays.
        if (isDarkTheme()) {
            WindowManager.LayoutParams lp = Objects.requireNonNull(getWindow()).getAttributes();
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStart() {
        super.onStart();
        // BottomSheetBehavior.from requires this parent to carry a BottomSheetBehavior and throws
        // IllegalArgumentException otherwise.
        View view = ((View) sheetChild.getParent());
          sheetBehavior = BottomSheetBehavior.from(view);
          // Opens the sheet fully expanded and turns off hiding, so dragging the sheet down cannot
          // hide it.
          sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
          sheetBehavior.setHideable(false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void show() {
        // Icons are refreshed after super.show() on every showing, so preference changes made
        // since the last opening appear.
        super.show();
        // Each toggle icon gets the selected background with a white tint when its flag is true,
        // or the unselected background with no tint otherwise. "dark webview" counts as false when
        // unset.
        if (preferences.getBoolean("dark webview", false)) {
            dimImage.setBackgroundResource(selectedBackgroundRes);
            dimImage.setColorFilter(Color.WHITE);
        } else {
            dimImage.clearColorFilter();
            dimImage.setBackgroundResource(unselectedBackgroundRes);
        }
        if (isDarkTheme()) {
            nightImage.setBackgroundResource(selectedBackgroundRes);
            nightImage.setColorFilter(Color.WHITE);
        } else {
            nightImage.clearColorFilter();
            nightImage.setBackgroundResource(unselectedBackgroundRes);
        }
        if (preferences.getBoolean("desktop mode", false)) {
            desktopImage.setBackgroundResource(selectedBackgroundRes);
            desktopImage.setColorFilter(Color.WHITE);
        } else {
            desktopImage.setBackgroundResource(unselectedBackgroundRes);
            desktopImage.clearColorFilter();
        }
        // The image flag's key comes from a string resource, not a literal like the other keys.
        if (preferences.getBoolean(context.getString(R.string.sp_images), false)) {
            blockImageNav.setBackgroundResource(selectedBackgroundRes);
            blockImageNav.setColorFilter(Color.WHITE);
        } else {
            blockImageNav.setBackgroundResource(unselectedBackgroundRes);
            blockImageNav.clearColorFilter();
        }
        // "adblocking" and "block_redirect" default to true, so on a fresh install these two icons
        // show as enabled and the others as disabled.
        if (preferences.getBoolean("adblocking", true)) {
            adBlockImage.setBackgroundResource(selectedBackgroundRes);
            adBlockImage.setColorFilter(Color.WHITE);
        } else {
            adBlockImage.setBackgroundResource(unselectedBackgroundRes);
            adBlockImage.clearColorFilter();
        }

        if (preferences.getBoolean("block_redirect", true)) {
            redirectImage.setBackgroundResource(selectedBackgroundRes);
            redirectImage.setColorFilter(Color.WHITE);
        } else {
            redirectImage.setBackgroundResource(unselectedBackgroundRes);
            redirectImage.clearColorFilter();
        }
    }

    public interface MenuCallback {
        void onMenuItemSelected(int id);
    }
}
