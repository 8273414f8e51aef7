/*
 * Connects a BrowserWebView's engine callbacks to the main browser screen: the location prompts,
 * new windows, page progress, fullscreen video and file choosing. The browser callback is cast to
 * MainBrowser wherever it is used, and its views, current tab and history database are driven from
 * here. Progress updates switch the screen from the home list to the page while loading, then set
 * the title, address text and bookmark star once the tab reports loaded. onShowCustomView and
 * onHideCustomView form a pair: the first puts the fullscreen view over the window and hides the
 * tab's WebView, and the second hands control back through exitFullscreenVideo.
 */
package app.browser.web;

import app.browser.menu.BrowserWebView;
import app.browser.tabs.BrowserTab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;
import app.browser.util.ViewUtils;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.util.Objects;

public class BrowserChromeClient extends WebChromeClient {
    public final Context context;
    public final BrowserWebView view;
    public BrowserTab.Callback browser;

    public BrowserChromeClient(Context context, BrowserTab.Callback browser, BrowserWebView view) {
        this.context = context;
        this.browser = browser;
        this.view = view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

        // The view's own context is taken as an Activity here because the runtime permission calls
        // need one.
        Activity activity = (Activity) view.getContext();

        View dialogView = View.inflate(context, R.layout.custom_alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Button button_ok = dialogView.findViewById(R.id.button_ok);
        Button button_cancel = dialogView.findViewById(R.id.button_cancel);
        // The button with id button_cancel is relabelled Allow and grants access, and button_ok is
        // relabelled Deny and refuses it.
        button_cancel.setText("Allow");
        button_ok.setText("Deny");

        TextView titleTextView = dialogView.findViewById(R.id.title_view);
        TextView messageTextView = dialogView.findViewById(R.id.message_view);

        titleTextView.setText("Location Prompt");
        messageTextView.setText(origin.replace("/", "") + " wants to access your location.");
        builder.setView(dialogView);
        final android.app.AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.1f;

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The third argument, false, means the engine does not keep this answer, so the
                // page may prompt again.
                callback.invoke(origin, false, false);
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The system permission request is asynchronous, so the page is granted location
                // here without waiting for the user's answer to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                    activity.requestPermissions(permissions, 1234);
                }
                callback.invoke(origin, true, false);
            }
        });

        dialog.show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        ((MainBrowser) browser).exitFullscreenVideo();
        super.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        String url = hitTestResult.getExtra();

        MainBrowser browser = (MainBrowser) this.browser;
        // A window that no touched link opens, where the hit test holds no URL or an earlier one,
        // gets the new tab's WebView, and the engine loads the window's own page into it.
        if (url == null || !isUserGesture) {
            // addNewTab makes the new tab current, which is why currentTab.webView is the one
            // handed to the transport.
            browser.addNewTab(null);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(browser.currentTab.webView);
            resultMsg.sendToTarget();
            return true;
        }
        browser.addNewTab(url);

        // For a touched link the URL is loaded in a tab opened here, and returning false tells the
        // engine that no window was created for this message.
        return false;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Nothing on the screen is updated when no browser callback is set; only the base class is
        // called.
        BrowserTab.Callback callback = browser;
        if (callback != null) {
            MainBrowser mainBrowser = (MainBrowser) callback;
            mainBrowser.progressBar.setProgress(progress);
            // The first branch runs while the WebView is not yet loaded; the else branch handles
            // the finished page.
            if (!mainBrowser.currentTab.webView.isLoaded()) {
                // The double negation means the WebView is GONE, so it is shown again.
                if (!(mainBrowser.currentTab.webView.getVisibility() != View.GONE)) {
                    mainBrowser.currentTab.webView.setVisibility(View.VISIBLE);
                }
                // True when the home list is VISIBLE: the home screen's widgets are swapped for
                // the page's address text, bookmark star and controls.
                if (!(mainBrowser.homeList.getVisibility() != View.VISIBLE)) {

                    mainBrowser.qrScanButton.setVisibility(View.GONE);
                    mainBrowser.searchEngineIcon.setVisibility(View.GONE);
                    mainBrowser.bookmarkStar.setVisibility(View.VISIBLE);
                    mainBrowser.webLayout.setVisibility(View.VISIBLE);
                    mainBrowser.currentTab.webView.setVisibility(View.VISIBLE);
                    mainBrowser.homeList.setVisibility(View.GONE);
                    mainBrowser.showPageControls();
                    mainBrowser.homeSpace.setVisibility(View.GONE);
                    mainBrowser.homeTitle.setVisibility(View.GONE);
                    mainBrowser.urlText.setVisibility(View.VISIBLE);
                }
                // The toolbar is expanded only when it is GONE.
                if (!(mainBrowser.toolbar.getVisibility() != View.GONE)) {
                    ViewUtils.expand(mainBrowser.toolbar);
                }
                // True when the home list is GONE or INVISIBLE, which the block above has just
                // made so; the refresh button then shows a clear icon.
                if (!(mainBrowser.homeList.getVisibility() != View.GONE && mainBrowser.homeList.getVisibility() != View.INVISIBLE)) {
                    mainBrowser.progressBar.setVisibility(View.VISIBLE);
                    mainBrowser.refreshButton.setImageResource(R.drawable.ic_clear_white_24dp);
                    mainBrowser.refreshButton.setVisibility(View.VISIBLE);
                }
                // The address text is updated only when isCurrentTabOpen reports true.
                if (mainBrowser.isCurrentTabOpen()) {
                    MainBrowser.currentPageUrl = mainBrowser.currentTab.getWebUrl();
                    mainBrowser.setUrlText(mainBrowser.urlText, mainBrowser.getCurrentUrl(), mainBrowser.currentTab.insecure);
                }
            } else if (mainBrowser.currentTab.isLoaded()) {
                mainBrowser.progressBar.setProgress(120);
                mainBrowser.refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                if (mainBrowser.isCurrentTabOpen()) {
                    if (mainBrowser.currentTab.getWebTitle() != null) {
                        // The page title is used when there is one, and the URL stands in when it
                        // is null.
                        mainBrowser.currentTab.setTitle(mainBrowser.currentTab.getWebTitle());
                    } else {
                        mainBrowser.currentTab.setTitle(mainBrowser.currentTab.getWebUrl());
                    }

                    MainBrowser.currentPageUrl = mainBrowser.currentTab.getWebUrl();
                    mainBrowser.setUrlText(mainBrowser.urlText, mainBrowser.getCurrentUrl(), mainBrowser.currentTab.insecure);
                }

                // The bookmark star is filled when the history database has a bookmark for the
                // WebView's current URL, and the database is closed again after the check.
                mainBrowser.historyDao.openDatabase(true);
                if (!mainBrowser.historyDao.hasBookmark(mainBrowser.currentTab.webView.getUrl())) {
                    mainBrowser.bookmarkStar.setImageResource(R.drawable.ic_star_);
                } else {
                    mainBrowser.bookmarkStar.setImageResource(R.drawable.bk_star);
                }

                mainBrowser.historyDao.dbHelper.close();
                // Once loading finishes, the progress bar is hidden and reset to 0, ready for the
                // next load.
                mainBrowser.progressBar.setVisibility(View.INVISIBLE);
                mainBrowser.progressBar.setProgress(0);
                mainBrowser.random.nextInt(20);

            }
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        BrowserTab.Callback browserCallback = browser;
        if (browserCallback != null) {
            MainBrowser mainBrowser = (MainBrowser) browserCallback;
            Objects.requireNonNull(mainBrowser);
            if (view != null) {
                // When a custom view is already showing, the new one is turned away at once
                // through onCustomViewHidden, and the current one stays on screen.
                if (mainBrowser.customView != null && callback != null) {
                    callback.onCustomViewHidden();
                } else {
                    mainBrowser.customView = view;
                    mainBrowser.fullscreenContainer = new FrameLayout(mainBrowser.getApplicationContext());
                    // MATCH_PARENT on both sides: adding the container to the decor view
                    // makes it cover the whole window above the web view.
                    mainBrowser.fullscreenContainer.addView(mainBrowser.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    ((FrameLayout) mainBrowser.getWindow().getDecorView()).addView(mainBrowser.fullscreenContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The screen stays on while the fullscreen view is attached.
                    mainBrowser.customView.setKeepScreenOn(true);
                    // The tab's WebView is hidden under the fullscreen container until
                    // exitFullscreenVideo runs.
                    mainBrowser.currentTab.webView.setVisibility(View.GONE);
                    mainBrowser.setFullscreen(true);
                    if (view instanceof FrameLayout) {
                        // Only when the focused child is a VideoView does MainBrowser keep it and
                        // give it one VideoCompletionListener for errors and another for
                        // completion.
                        if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                            mainBrowser.videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                            mainBrowser.videoView.setOnErrorListener(mainBrowser.new VideoCompletionListener());
                            mainBrowser.videoView.setOnCompletionListener(mainBrowser.new VideoCompletionListener());
                        }
                    }
                }
            }
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainBrowser browser = (MainBrowser) this.browser;

        // A chooser still waiting gets null, which ends that earlier request as cancelled before
        // its callback is replaced.
        if (browser.filePathCallback != null) {
            browser.filePathCallback.onReceiveValue(null);
        }

        browser.filePathCallback = filePathCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        // The chooser starts under request code 1, and filePathCallback stays on MainBrowser to
        // receive the picked files.
        browser.startActivityForResult(chooserIntent, 1);

        // Returning true tells the engine that this client handles the chooser and will call
        // filePathCallback.
        return true;
    }

}
