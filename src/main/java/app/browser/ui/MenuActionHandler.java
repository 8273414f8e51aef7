/*
 * Carries out menu sheet selections by integer id on the main browser. Ids 0, 1, 2, 7 and 8 open
 * another activity and then apply the shared transition. Other ids flip or re-read preferences and
 * push them into the open tabs' WebViews, and id 11 builds the text-size dialog. The tab list used
 * is the static SecretTabFragment.tabs in private mode and DeckTabFragment.tabs otherwise.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import app.common.AppUtils;
import app.browser.menu.MenuSheetDialog;
import com.renlario.fast.web.browser.ActivityCreator;
import com.renlario.fast.web.browser.BlacklistActivity;
import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.OfflineActivity;
import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.renlario.fast.web.browser.utils.SettingsActivity;

import java.util.Objects;

/**
 * Holds only the browser reference. All state it reads or changes lives in the browser's fields
 * and prefs.
 */
public class MenuActionHandler implements MenuSheetDialog.MenuCallback {

        public final MainBrowser browser;

        public MenuActionHandler(MainBrowser browser) {
            this.browser = browser;
        }

        @Override
        public void onMenuItemSelected(int id) {
            // Ids are matched as plain ints. An id with no case, such as 12, leaves everything
            // unchanged.
            switch (id) {

                // Flips sp_images (default false), where true means images are blocked. The new
                // value is then applied to every tab of the current mode.
                case 9: {
                    if(browser.prefs.getBoolean(browser.getString(R.string.sp_images), false)){
                        browser.prefs.edit().putBoolean(browser.getString(R.string.sp_images), false).apply();
                    } else {
                        browser.prefs.edit().putBoolean(browser.getString(R.string.sp_images),true).apply();
                    }
                    // The size and the list inside the loop come from the same private-mode check,
                    // so the loop indexes the list it counted.
                    int size = browser.isPrivateMode()
                            ? SecretTabFragment.tabs.size()
                            : DeckTabFragment.tabs.size();
                    for (int i=0; i<size; i++) {
                        WebView view;
                        if (browser.isPrivateMode()) {
                            view = SecretTabFragment.tabs.get(i).webView;
                        } else {
                            view = DeckTabFragment.tabs.get(i).webView;
                        }
                        WebSettings settings = view.getSettings();
                        // With sp_images true, network images are blocked and automatic image
                        // loading is turned off. With it false, both are turned back on.
                        settings.setBlockNetworkImage(browser.prefs.getBoolean(browser.getString(R.string.sp_images), false));
                        if(browser.prefs.getBoolean(browser.getString(R.string.sp_images),false)){
                            view.getSettings().setLoadsImagesAutomatically(false);
                        }else{
                            view.getSettings().setLoadsImagesAutomatically(true);
                        }
                    }
                    // Only the blocking direction reloads, and only when the current tab has
                    // focus. Turning images back on triggers no reload here.
                    if(browser.prefs.getBoolean(browser.getString(R.string.sp_images),false)){
                        if(browser.currentTab.hasFocus){
                            browser.currentTab.reloadPage();
                        }
                    }
                    break;
                }



                // Flips block_redirect (default true) and keeps redirectBlockEnabled equal to the new
                // value.
                case 6: {
                    if (browser.prefs.getBoolean("block_redirect", true)) {
                        browser.redirectBlockEnabled = false;
                        AppUtils.putBoolean(browser.prefs,"block_redirect", false);
                    } else {
                        browser.redirectBlockEnabled = true;
                        AppUtils.putBoolean(browser.prefs,"block_redirect", true);
                    }
                    break;
                }

                // Opens BlacklistActivity, then applies the shared transition. Cases 8, 0, 1 and 2
                // follow the same pattern with other activities.
                case 7: {
                    Intent intent = new Intent(browser, BlacklistActivity.class);
                    browser.startActivity(intent);
                    ActivityCreator.applyTransition(browser);
                    break;
                }
                // Re-reads adblocking, block_redirect and doNotTrack into the browser's flags,
                // each defaulting to true when unset. Nothing is written back to prefs.
                case 5: {
                    browser.adBlockEnabled = browser.prefs.getBoolean("adblocking", true);
                    browser.redirectBlockEnabled = browser.prefs.getBoolean("block_redirect", true);
                    browser.doNotTrackEnabled = browser.prefs.getBoolean("doNotTrack", true);
                    break;
                }
                case 8: {
                    Intent intent = new Intent(browser, SettingsActivity.class);
                    browser.startActivity(intent);
                    ActivityCreator.applyTransition(browser);
                    break;
                }

                // Applies the stored "desktop mode" pref (default false) to every tab of the
                // current mode without changing the pref. The pref is read again for each tab.
                case 3: {
                    if (browser.isPrivateMode()) {
                        for (int n=0; n<SecretTabFragment.tabs.size(); n++) {
                            SecretTabFragment.tabs.get(n).webView.setDesktopMode(
                                    browser.prefs.getBoolean("desktop mode", false));
                        }
                    } else {
                        for (int n=0; n<DeckTabFragment.tabs.size(); n++) {
                            DeckTabFragment.tabs.get(n).webView.setDesktopMode(
                                    browser.prefs.getBoolean("desktop mode", false));
                        }
                    }
                    // Only the current tab is reloaded, and only if it has focus. Other tabs keep
                    // their loaded pages.
                    if (browser.currentTab.hasFocus) {
                        browser.currentTab.webView.reload();
                    }
                    break;
                }

                // Flips "dark webview" (default false) and sets force dark on the current tab's
                // settings only. When the WebView does not support FORCE_DARK, the pref stays as it
                // was and a toast is shown.
                case 10: {
                    // A stored true means dark is on now, so this branch switches it off.
                    if (browser.prefs.getBoolean("dark webview", false)) {
                        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                            WebSettingsCompat.setForceDark(browser.currentTab.webView.getSettings(),
                                    WebSettings.FORCE_DARK_OFF);
                            browser.prefs.edit().putBoolean("dark webview", false).apply();
                            browser.isInterstitialReady();
                            if (browser.isInterstitialReady()) {
                                // Both branches raise intervalCount the same way, capped at 5.
                                if (browser.intervalCount < 5)
                                    browser.intervalCount++;
                            } else {
                                if (browser.intervalCount < 5)
                                    browser.intervalCount++;
                            }
                        } else Toast.makeText(browser, "Not supported by your device",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // A stored false means dark is off now, so this branch switches it on.
                        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                            WebSettingsCompat.setForceDark(browser.currentTab.webView.getSettings(),
                                    WebSettings.FORCE_DARK_ON);
                            browser.prefs.edit().putBoolean("dark webview", true).apply();
                            browser.isInterstitialReady();
                            if (browser.isInterstitialReady()) {
                                // For example, an intervalCount of 4 becomes 5, while 5 stays at
                                // 5.
                                if (browser.intervalCount < 5)
                                    browser.intervalCount++;
                            } else {
                                if (browser.intervalCount < 5)
                                    browser.intervalCount++;
                            }

                        } else Toast.makeText(browser, "Not supported by your device",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Builds the text-size dialog. The seekbar and label first take the int pref
                // "pro", then are overwritten below from the string pref "textsize".
                case 11: {
                    final View dialogView = View.inflate(browser, R.layout.text_size_dialog, null);
                    SeekBar seekbar = dialogView.findViewById(R.id.seekBar);
                    TextView progress = dialogView.findViewById(R.id.progress);
                    seekbar.setProgress(browser.prefs.getInt("pro", 0));
                    progress.setText(Integer.toString(browser.prefs.getInt("pro", 0)));
                    Button cancelButton = dialogView.findViewById(R.id.button_ok);
                    Button okButton = dialogView.findViewById(R.id.button_cancel);
                    // The labels are set the other way round from the ids. cancelButton ends up with
                    // DismissAlertClick and okButton with FontSizeClickListener.
                    okButton.setText("OK");
                    cancelButton.setText("cancel");
                    TextView titleText = dialogView.findViewById(R.id.title_view);
                    TextView previewText = dialogView.findViewById(R.id.message_view);
                    titleText.setText("Text scaling");
                    // textsize is stored as a string percentage, default "100", and parsed both as
                    // a float and as an int. A value such as "150.5" parses as a float, but
                    // Integer.parseInt throws on it.
                    browser.pendingTextSize = browser.prefs.getString("textsize", "100");
                    // Preview size is the percentage divided by 6.5. For example, "100" gives
                    // about 15.4 and "130" gives 20.
                    previewText.setTextSize(Float.parseFloat(browser.pendingTextSize)/(6.5f));
                    // The label puts the percent sign first, for example "%100".
                    progress.setText("%" + browser.pendingTextSize);
                    seekbar.setProgress(Integer.parseInt(browser.pendingTextSize));
                    AlertDialog.Builder builder = new AlertDialog.Builder(browser);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    // requireNonNull stops here if the dialog has no window. The later getWindow
                    // calls depend on this check.
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // A dim amount of 0.1 darkens the screen behind the dialog only slightly.
                    dialog.getWindow().getAttributes().dimAmount = 0.1f;
                    dialog.show();
                    // Listeners are attached after show(). The seek listener receives the preview
                    // and label views, and both buttons receive the dialog.
                    seekbar.setOnSeekBarChangeListener(new TextSizeSeekListener(browser, previewText, progress));
                    cancelButton.setOnClickListener(new DismissAlertClick(browser, dialog));
                    okButton.setOnClickListener(new FontSizeClickListener(browser, dialog));
                    break;
                }
                case 0: {
                    Intent intent = new Intent(browser, DownloadActivity.class);
                    browser.startActivity(intent);
                    ActivityCreator.applyTransition(browser);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(browser, HistoryActivity.class);
                    browser.startActivity(intent);
                    ActivityCreator.applyTransition(browser);
                    break;
                }
                case 2: {
                    Intent intent = new Intent(browser, OfflineActivity.class);
                    browser.startActivity(intent);
                    ActivityCreator.applyTransition(browser);
                    break;
                }
                case 4: {
                    ActivityCreator.applyTransition(browser);
                    break;
                }
            }
        }
    }
