/*
 * Runs the main screen of a tabbed web browser on Android. Tabs live in the static lists of
 * DeckTabFragment and SecretTabFragment, and the "Private_br" preference picks which list each tab
 * operation uses. setCurrentTab swaps the shown tab fragment and sends a "tab_change" local
 * broadcast, on which refreshCurrentTab switches between page controls and the home tiles.
 * onCreate leads to initDownloaderAndUi, either directly or after the storage grant; it inflates
 * the layout asynchronously, so view fields stay null until MainLayoutBinder binds them.
 * Downloader events drive per-download notifications, ads load after the consent callback, and
 * onResume applies one-shot settings flags and the launching intent through processPendingChanges.
 */
package com.renlario.fast.web.browser;

import app.browser.ui.FadeAnimationListener;
import app.browser.handlers.BrowserUtils;
import app.browser.handlers.Marker;
import app.browser.adapters.HomeAdapter;
import app.browser.dialogs.DialogHelper;
import app.browser.menu.BrowserWebView;
import app.browser.menu.EngineSelectListener;
import app.browser.menu.InputDialog;
import app.browser.menu.MenuSheetDialog;
import app.browser.menu.QuickOptionsPopup;
import app.browser.menu.UrlBuilder;
import app.browser.model.Bookmark;
import app.browser.model.CounterHolder;
import app.browser.model.StringPair;
import app.browser.model.TabViewHolder;
import app.browser.navigation.db.HistoryDao;
import app.browser.settings.ActivityStyleUtils;
import app.browser.settings.DownloadCanceledCallback;
import app.browser.settings.DownloadCompletedCallback;
import app.browser.settings.DownloadNotification;
import app.browser.settings.DownloadPausedCallback;
import app.browser.settings.DownloadSpeedCallback;
import app.browser.settings.DownloadStartedCallback;
import app.browser.settings.FileTypeExtensions;
import app.browser.tabs.BrowserTab;
import app.browser.tabs.TabObserver;
import app.browser.ui.AdDismissListener;
import app.browser.ui.BookmarkSaveCallback;
import app.browser.ui.BrowserAnimationListener;
import app.browser.ui.DeckTabFragment;
import app.browser.ui.DialogConfirmClick;
import app.browser.ui.DismissAndFinishListener;
import app.browser.ui.DismissDialogClick;
import app.browser.ui.DownloadFileTask;
import app.browser.ui.ExitConfirmClick;
import app.browser.ui.OpenAppSettingsClick;
import app.browser.ui.ExitDialogClick;
import app.browser.ui.BackForwardItemClickListener;
import app.browser.ui.HistoryListAdapter;
import app.browser.ui.MainLayoutBinder;
import app.browser.ui.QuickOptionsHandler;
import app.browser.ui.PersistedUriTask;
import app.browser.ui.RatingListener;
import app.browser.ui.SearchPanel;
import app.browser.ui.SecretTabFragment;
import app.browser.ui.TabManagerFragment;
import app.browser.ui.TabsOpenTask;
import app.browser.ui.UnimplementedDialogCallback;
import app.download.callback.DownloadListener;
import app.download.core.DownloadConfig;
import app.download.core.DownloadError;
import app.download.core.DownloadItem;
import app.download.core.DownloadManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import app.browser.util.ViewUtils;
import app.common.AppUtils;
import logging.core.AppLog;
import shared.data.DatabaseHolder;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.CustomView.AnimatingProgressBar;
import com.renlario.fast.web.browser.backgroungTask.ClearService;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainBrowser extends ActivityCreator implements TabObserver, EngineSelectListener, View.OnClickListener, Marker, MaxAdListener, a.j.a.c.b, BrowserTab.Callback {
    public static String TAG = MainBrowser.class.getSimpleName();
    /**
     * Pixel sizes of tab preview bitmaps, read from dimension resources in initDownloaderAndUi and
     * passed to BrowserUtils.captureView by captureTabPreview. Being static, they keep the last
     * values read by any instance.
     */
    public static float previewWidth;
    public static float previewHeight;
    public static List<CounterHolder> savedTabIds = new ArrayList<>();
    /**
     * URL of the page the current tab shows, or "" while the home tiles are shown.
     * refreshCurrentTab sets it and handleBackPress resets it when a tab falls back to home.
     */
    public static String currentPageUrl = "";
    public static List<Integer> downloadIds = null;
    public static int lastTabId;
    /**
     * The switches for adblocking ("adblocking"), blocking redirects ("block_redirect") and Do Not
     * Track ("doNotTrack"). They start on, as the prefs do, are read from the prefs when the layout
     * is bound (MainLayoutBinder), and the menu and settings keep them equal to the prefs.
     */
    public static boolean adBlockEnabled = true;
    public static boolean redirectBlockEnabled = true;
    public static boolean doNotTrackEnabled = true;

    public static String touchedLinkUrl = "";
    /**
     * Document tree chosen for downloads on Android Q and later. When it is null, the save_image
     * action opens the folder picker instead of downloading. initDownloaderAndUi reloads it from
     * the persisted grants, and onActivityResult sets it after a pick.
     */
    public static Uri downloadTreeUri = null;
    /**
     * Position of the shown tab in the active list (private or normal), taken with indexOf in
     * setCurrentTab and saved as "lastOpenTab". refreshCurrentTab reads the tab back from the list
     * at this position.
     */
    public static int currentTabIndex;
    /**
     * Position in the active list of the tab that was shown before the last switch, also taken
     * with indexOf.
     */
    public static int previousTabIndex;
    public LinearLayout layoutAll;
    public SharedPreferences prefs;
    public LinearLayout bannerContainer;
    public AppCompatImageView menuButton;
    public String pendingUrl;
    public ImageView searchEngineIcon;
    public HomeAdapter homeAdapter;
    public ImageView refreshButton;
    public AlertDialog rateDialog;
    public ImageView homeButton;
    public String pendingTextSize;
    public TextView urlText;
    public List<StringPair> bookmarkPairs;
    public AppCompatImageView bookmarkStar;
    public LinearLayout webLayout;
    public AppCompatImageView optionsButton;
    /**
     * Retry timer for a failed interstitial load. It is non-null only while startAdTimer's
     * schedule runs, and cancelAdTimer sets it back to null so a later startAdTimer can create a
     * new one.
     */
    public Timer adTimer;
    public ImageButton tabsButton;
    public TextView tabCountText;
    public FrameLayout toolbar;
    /**
     * One DownloadNotification per download id. updateDownloadNotification creates the map on
     * first use, so every listener method checks for null. Entries are removed on completion and
     * cancel, and are kept when the "push" setting is turned off.
     */
    public Map<Integer, DownloadNotification> downloadNotifications;
    public RecyclerView homeList;
    public ImageView securityIcon;
    public TextView homeTitle;
    public View customView;
    public Space homeSpace;
    public FrameLayout fullscreenContainer;
    public HistoryDao historyDao;
    public VideoView videoView;
    public WebView.HitTestResult hitTestResult;
    public InputDialog inputDialog;
    public ImageView qrScanButton;
    public LinearLayout bottomBar;
    public ImageView backButton;
    public ImageView forwardButton;
    public File offlinePageFile;
    public List<Bookmark> homeTiles;
    public ValueCallback<Uri[]> filePathCallback;
    public FrameLayout searchContainer;
    public FrameLayout fragmentContainer;
    public SearchPanel addressBarFragment;
    public AlertDialog linkDialog;
    public String selectedLink;
    /**
     * Set by showLinkMenu so the next showAddBookmarkDialog fills in the long-pressed link rather
     * than the page URL. That dialog clears it.
     */
    public boolean fromLinkMenu;
    public EditText searchInput;
    public MenuSheetDialog menuDialog;
    public Animation fadeInAnimation;
    public Animation zoomOutAnimation;
    public FrameLayout homeLayout;
    public DownloadManager downloadManager;
    /**
     * True after the interstitial failed to load. The startAdTimer task retries the load while it
     * stays true, and onAdLoaded clears it.
     */
    public boolean adLoadFailed;
    public SharedPreferences fileSizePrefs;
    /**
     * Shared counter that paces the interstitial. onPause raises it up to 4, a back press that
     * returns to home raises it up to 5 and shows the ad at 5, and processPendingChanges raises it
     * up to 6 and shows the ad at 6. Showing the ad resets it to 0.
     */
    public int intervalCount;
    public List<TabViewHolder> downloads;
    /**
     * What onAdHidden does once the interstitial closes: "showOptions", "addTab" or "loadPage";
     * any other value does nothing. handleBackPress sets it to "" before showing its own
     * interstitial so closing that ad does nothing.
     */
    public String pendingAction = "";
    public FileTypeExtensions fileTypeExtensions;
    public MaxInterstitialAd interstitialAd;
    public MaxAdView bannerAd;
    public MaxAdView mrecAd;
    public AnimatingProgressBar progressBar;
    public LinearLayout searchBarLayout;
    public a.j.a.m_2 consentSetup = null;
    public Random random = new Random();
    /**
     * Tab whose fragment sits in R.id.swipe. getCurrentUrl, showOptionsMenu, updateNavButtons,
     * refreshCurrentTab and captureTabPreview dereference it without a null check, so they need a
     * tab to exist.
     */
    public BrowserTab currentTab = null;
    public TabManagerFragment tabManagerFragment = null;
    /**
     * True while the search container holds something other than searchBarLayout. The back key
     * then puts searchBarLayout back and clears the query.
     */
    public boolean searchExpanded = false;
    /**
     * True while the address-bar fragment counts as shown. onKeyDown uses it to hide that fragment
     * on back, and hideFragment("Bar"), the "removeFrag" broadcast and the SEND and "hist" intents
     * clear it.
     */
    public boolean barFragmentShown = false;

    /**
     * Set when the MREC ad has loaded. The rate dialog embeds the MREC only if this is true at the
     * moment the dialog is first built.
     */
    public boolean mrecLoaded = false;
    /**
     * Set in onPause so that processPendingChanges runs its ad pacing and ad restarts once per
     * pause/resume pair, then clears it.
     */
    public boolean wasPaused = false;
    public boolean menuWasShowing = false;
    /**
     * Set once the back-to-home interstitial has shown. After that, back on the home screen skips
     * the rate dialog and finishes the activity.
     */
    public boolean exitAdShown = false;
    /**
     * Set when updateNavButtons runs before the back and forward buttons are bound.
     */
    public boolean viewsMissing = false;
    public int lastOpenTabIndex = 0;
    /**
     * Download waiting for the folder picker: save_image stores the name and URL here, and
     * onActivityResult passes them to downloadFile and then clears both.
     */
    public String pendingFileName = null;
    public String pendingDownloadUrl = null;
    /**
     * Handles the local broadcasts registered in initDownloaderAndUi. "tab_change" comes from
     * setCurrentTab. "showTab" opens the tabs view and then captures a preview. "tabUpdate",
     * "downloadStart", "tbc" and "loadAds" have no effect here.
     */
    public final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("tab_change".equals(action)) {
                refreshCurrentTab();
            } else if ("showTab".equals(action)) {
                showTabsView();
                captureTabPreview();
            } else if ("removeFrag".equals(action)) {
                // Lets onKeyDown stop treating the address bar as visible once the fragment
                // reports that it was removed.
                barFragmentShown = false;
            } else if (!"tbc.".equals(action) && "loadAds".equals(action)) {

            }
        }
    };
    /**
     * Mirrors the "push" preference. MainLayoutBinder sets it when the screen is bound and
     * processPendingChanges updates it after a settings change.
     */
    public boolean notificationsEnabled = false;
    /**
     * Maps downloader events to notifications keyed by download.getId(). Every event except completion
     * returns early while notificationsEnabled is false. Completion still updates the downloads
     * table whether or not notifications are on.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStarted(DownloadItem download) {
            if (!notificationsEnabled) {
                return;
            }

            // Creates and shows a notification for a new id, or reposts the started state for an
            // id already tracked.
            MainBrowser.updateDownloadNotification(MainBrowser.this, getApplicationContext(), download.getId());
        }

        @Override
        public void onDeleted(DownloadItem download) {
        }

        @Override
        public void onResumed(DownloadItem download) {
            if (!notificationsEnabled) {
                return;
            }

            MainBrowser.updateDownloadNotification(MainBrowser.this, getApplicationContext(), download.getId());

        }

        @Override
        public void onRemoved(DownloadItem download) {
            if (!notificationsEnabled) {
                return;
            }
            // The map is created lazily by updateDownloadNotification, so it can still be null
            // when a removal arrives first.
            if (downloadNotifications != null) {
                DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                if (downloadNotification != null) {
                    downloadNotification.cancelNotification();
                }
            }

        }

        @Override
        public void onProgress(DownloadItem download, long eta, long downloadedBytesPerSecond) {
            if (!notificationsEnabled) {
                return;
            }
            // Percentage that the downloader reports; it is used only when some bytes have
            // arrived.
            final int progress = download.getProgress();


            if (downloadNotifications != null) {
                DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                if (downloadNotification != null) {
                    final long downloadedBytes = download.getBytesDownloaded(),
                            totalBytes = download.getTotalBytes();

                    String totalSizeText = BrowserUtils.formatFileSize(downloadedBytes) + " / " + BrowserUtils.formatFileSize(totalBytes);
                    downloadNotification.setTextViewText(R.id.totalSiseN, totalSizeText);
                    downloadNotification.setTextViewText(R.id.timeLeft, ActivityStyleUtils.formatEta(downloadNotification.context, eta));
                    downloadNotification.setTextViewText(R.id.networkSpeed, ActivityStyleUtils.formatSpeed(downloadNotification.context, downloadedBytesPerSecond));

                    // Nothing received yet gives an indeterminate bar. Otherwise the bar is
                    // determinate with a maximum of 100: a download reporting progress 40 sets the
                    // bar to 40 of 100, beside the downloaded / total text and the ETA and speed
                    // labels.
                    if (downloadedBytes <= 0) {
                        downloadNotification.setProgressBar(R.id.progressBarN, 100, 0, true);
                    } else {
                        downloadNotification.setProgressBar(R.id.progressBarN, 100, progress, false);
                    }


                    // Posting again with the same notificationId replaces the shown notification
                    // rather than adding another.
                    downloadNotification.notificationManager.notify(downloadNotification.notificationId, downloadNotification.builder.build());

                }
            }

        }

        @Override
        public void onCompleted(DownloadItem download) {
            if (notificationsEnabled) {

                if (downloadNotifications != null) {
                    DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                    if (downloadNotification != null) {
                        // After the completed state is posted the entry is dropped, so a later
                        // event for the same id starts a fresh notification.
                        downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadCompletedCallback(downloadNotification));
                        downloadNotifications.remove(download.getId());
                    }
                }


            }


            // Runs even with notifications off. A new HistoryDao on the application context
            // reloads the downloads table into the downloads field, sorted by the "sort"
            // preference (default "mime_type desc").
            final HistoryDao history = new HistoryDao(MainBrowser.this.getApplicationContext());
            history.openDatabase(true);
            downloads = history.getDownloads(prefs.getString("sort", "mime_type desc"));
            for (TabViewHolder row : downloads) {
                // For each row matching the finished id: the download row is deleted, and the id
                // is inserted through insertId only when hasId reports it absent, so the id is
                // stored at most once.
                if (row.downloadId == download.getId()) {
                    history.deleteDownload(download.getId());
                    if (!history.hasId(download.getId()))
                    history.insertId(download.getId());

                }

            }
            // The DAO is local to this callback, so its helper is closed here rather than left to
            // the activity.
            history.dbHelper.close();

        }

        @Override
        public void onError(DownloadItem download, DownloadError error, Throwable throwable) {
            if (!notificationsEnabled) {
                return;
            }

            if (downloadNotifications != null) {
                DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                if (downloadNotification != null) {
                    downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadPausedCallback(downloadNotification));
                }
            }

        }

        @Override
        public void onQueued(DownloadItem download, boolean isNetworkPaused) {
            if (!notificationsEnabled) {
                return;
            }

            // With no map yet, a queued download gets a new notification. With a map, only ids
            // already tracked get the waiting text, chosen by isNetworkPaused.
            if (downloadNotifications == null) {


                MainBrowser.updateDownloadNotification(MainBrowser.this, getApplicationContext(), download.getId());
            } else {
                DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                if (downloadNotification != null) {
                    if (isNetworkPaused)
                        downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadSpeedCallback(downloadNotification, "Waiting for Network"));
                    else
                        downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadSpeedCallback(downloadNotification, "Waiting in Queue"));
                }
            }
        }

        @Override
        public void onCancelled(DownloadItem download) {
            if (!notificationsEnabled) {
                return;
            }

            if (downloadNotifications != null) {
                DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                if (downloadNotification != null) {
                    downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadCanceledCallback(downloadNotification));
                    downloadNotification.cancelNotification();
                }

                // The id is removed from the map even when no notification was tracked for it.
                downloadNotifications.remove(download.getId());

            }
        }

        @Override
        public void onWaitingNetwork(DownloadItem download) {
            if (!notificationsEnabled) {
                return;
            }

            if (downloadNotifications != null) {
                DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                if (downloadNotification != null) {
                    downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadSpeedCallback(downloadNotification, "Waiting for Network"));
                }
            }


        }

        @Override
        public void onAdded(DownloadItem download) {
            if (!notificationsEnabled) {
                return;
            }

            MainBrowser.updateDownloadNotification(MainBrowser.this, getApplicationContext(), download.getId());

        }

        @Override
        public void onPaused(DownloadItem download) {

            if (!notificationsEnabled) {
                return;
            }

            if (downloadNotifications != null) {
                DownloadNotification downloadNotification = downloadNotifications.get(download.getId());

                if (downloadNotification != null) {
                    downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadPausedCallback(downloadNotification));
                }
            }


        }
    };


    /**
     * Keeps one tracked notification per download id. The first call creates the map, a new id
     * builds and registers a DownloadNotification, and a known id only re-observes its status.
     * Both branches use DownloadStartedCallback, so the started, resumed, added and first-queued
     * events show the same state. The browser argument owns the map, which lets the anonymous
     * listener call this statically.
     */
    public static void updateDownloadNotification(MainBrowser browser, Context context, final int id) {
        if (browser.downloadNotifications == null) {
            // initialize list of many notifcations at once
            browser.downloadNotifications = new HashMap<>();
        }
        if (!browser.downloadNotifications.containsKey(id)) {
            // start Download
            DownloadNotification downloadNotification = new DownloadNotification(context, id); // create and show notification

            browser.downloadNotifications.put(id, downloadNotification);
            downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadStartedCallback(downloadNotification));
        } else {
            DownloadNotification downloadNotification = browser.downloadNotifications.get(id);

            if (downloadNotification != null) {
                downloadNotification.downloadManager.observeStatus(downloadNotification.notificationId, new DownloadStartedCallback(downloadNotification));
            }
        }
    }

    /**
     * Lists the back entries (nearest first) or the forward entries of the current tab's history.
     * For example, with 5 entries and current index 2, back gives indexes 1
     * then 0, and forward gives 3 then 4. A "Full history" item with an empty URL is always
     * appended, so the list is never empty, even on the first page. currentTab must not be null.
     */
    public static void showHistoryPopup(final MainBrowser browser, final View anchor, boolean back) {

        final BrowserWebView webView = browser.currentTab.webView;
        final ListPopupWindow listPopupWindow = new ListPopupWindow(browser,
                null,
                R.attr.listPopupWindowStyle
                , 0);




        // copyBackForwardList returns a snapshot, so the popup shows the history as it was when
        // opened even if the tab navigates afterwards.
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        int currentIndex = backForwardList.getCurrentIndex();
        final ArrayList<HistoryItem> items = new ArrayList<>();

        if (back) {
            // Walks from just before the current entry down to 0, so the nearest page comes first.
            for (int i = currentIndex - 1; i > -1; i--) {
                AppLog.log("The offset b is " + i);
                WebHistoryItem item = backForwardList.getItemAtIndex(i);
                HistoryItem historyItem = new HistoryItem(item.getTitle(), item.getUrl(),  i);
                items.add(historyItem);

            }

            items.add(new HistoryItem("Full history", "",  0));


        } else {
            for (int i = currentIndex + 1; i < backForwardList.getSize(); i++) {
                WebHistoryItem item = backForwardList.getItemAtIndex(i);
                HistoryItem historyItem = new HistoryItem(item.getTitle(), item.getUrl(), i);
                items.add(historyItem);
                AppLog.log("The offset f is " + i);

            }
            items.add(new HistoryItem("Full history", "",  0));

        }


        // HistoryItem keeps only title and url. BackForwardItemClickListener gets the same list
        // and the direction, so entries are matched by their list position.
        HistoryListAdapter adapter = new HistoryListAdapter(browser, items);


        listPopupWindow.setOnItemClickListener(new BackForwardItemClickListener(browser, listPopupWindow, items, back, webView));

        listPopupWindow.setBackgroundDrawable(browser.getDrawable(R.drawable.crop_bag));

        // The popup is offset -45 dp vertically on Android M and older and +45 dp on newer
        // versions, is shifted 15 dp sideways and is 230 dp wide. At density 3, 45 dp becomes 135
        // px.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            float verticalOffset = BrowserUtils.dpToPx(browser.getApplicationContext(), -45);
            listPopupWindow.setVerticalOffset((int)verticalOffset);
        } else {
            float verticalOffset = BrowserUtils.dpToPx(browser.getApplicationContext(), 45);
            listPopupWindow.setVerticalOffset((int)verticalOffset);
        }


        listPopupWindow.setHorizontalOffset((int) BrowserUtils.dpToPx(browser.getApplicationContext(), 15));
        listPopupWindow.setAnchorView(anchor);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth((int) BrowserUtils.dpToPx(browser.getApplicationContext(), 230));

        listPopupWindow.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        listPopupWindow.show();




    }

    /**
     * Hides the soft keyboard of the activity's window. The browser argument is not read.
     */
    public static void hideKeyboard(MainBrowser browser, Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // a focus-less activity still needs a view to provide a window token
        View view = currentFocus == null ? new View(activity) : currentFocus;
        // Throws NullPointerException if the input method service is unavailable, instead of
        // failing inside the call.
        Objects.requireNonNull(inputManager);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * visibility -11 means leave the homepage option as the dialog created it. toHomepage chooses
     * between the homepage and bookmark titles. Fields are prefilled only while a page is open,
     * and fromLinkMenu is cleared only then.
     */
    public final void showAddBookmarkDialog(int visibility, boolean toHomepage) {
        // A fresh InputDialog is built on every call, and its result goes to BookmarkSaveCallback.
        inputDialog = new InputDialog(this, "input", new BookmarkSaveCallback(this));

        if (visibility != -11) {
            inputDialog.checkBox.setVisibility(visibility);
        }

        inputDialog.checked = toHomepage;
        if (toHomepage) {
            inputDialog.titleView.setText("Add to Homepage");
        } else {
            inputDialog.titleView.setText("Add to bookmark");
        }
        inputDialog.checkBox.setText("Add to homepage instead.");
        inputDialog.dialog.show();

        if (isCurrentTabOpen() && fromLinkMenu) {
            inputDialog.titleEdit.setText(currentTab.getWebTitle());
            inputDialog.urlEdit.setText(selectedLink);


            fromLinkMenu = false;
        } else if (isCurrentTabOpen()) {
            inputDialog.titleEdit.setText(currentTab.getWebTitle());
            inputDialog.urlEdit.setText(currentTab.getWebUrl());
        }

    }


    /**
     * Creates a tab, makes it current and updates the tab counter. The list is chosen by
     * isPrivateMode at call time, so a tab created while "Private_br" is true joins
     * SecretTabFragment.tabs. The method is synchronized on the activity, as are closeTabsView and
     * showTabsView.
     */
    public synchronized void addNewTab(String url) {


        if (currentTab != null) {
            // Takes focus from the outgoing tab's web view before the new tab is created.
            currentTab.clearWebFocus();
        }
        currentTab = new BrowserTab(this);
        currentTab.webView.setBrowserController(this);
        if (isPrivateMode()) {
            SecretTabFragment.tabs.add(currentTab);
        } else {
            DeckTabFragment.tabs.add(currentTab);
        }

        // A null url leaves the tab without a page, so the "tab_change" refresh shows the home
        // tiles for it.
        if (url != null) {
            currentTab.navigateTo(url);
        }

        // setCurrentTab attaches the fragment, saves the index and broadcasts "tab_change".
        setCurrentTab(currentTab);

        // The counter is bound asynchronously by MainLayoutBinder and may still be null here.
        if (tabCountText != null) {
            if (prefs.getBoolean("Private_br", false)) {
                tabCountText.setText(String.valueOf(SecretTabFragment.tabs.size()));
            } else {
                tabCountText.setText(String.valueOf(DeckTabFragment.tabs.size()));
            }
        }



    }

    /**
     * Shows an overlay fragment in R.id.fragment: "Bar" with a fade and "Tabs" with the menu
     * animations. Any other string commits nothing. In both cases the toolbar is made transparent
     * and flat, and hideFragment makes it solid again when a page is shown.
     */
    public void showFragment(String which) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (which) {
            case "Bar":


                fragmentContainer.setVisibility(View.VISIBLE);
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

                toolbar.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                toolbar.setElevation(0);

                // replace means the bar and the tab manager can never sit in the container
                // together.
                ft.replace(R.id.fragment, addressBarFragment);
                ft.commit();


                break;

            case "Tabs":



                toolbar.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                toolbar.setElevation(0);

                fragmentContainer.setVisibility(View.VISIBLE);
                ft.setCustomAnimations(R.anim.menushow, R.anim.menuhide);
                ft.replace(R.id.fragment, tabManagerFragment);


                ft.commit();
                break;


        }
    }

    /**
     * Handles a back press that onKeyDown did not consume, checking in this order: an open overlay
     * container, an expanded search, the home screen (rate dialog or finish), a page still
     * loading, then back history, where a tab with no back history returns to home. onKeyDown
     * deals with the address bar first, so a visible container here is closed as the tabs view.
     */
    public void handleBackPress() {
        if (fragmentContainer.getVisibility()== View.VISIBLE ) {
            closeTabsView();


        } else if (searchExpanded) {
            searchContainer.removeAllViews();
            searchContainer.addView(searchBarLayout);
            searchExpanded = false;

            searchInput.setText("");


        } else if (homeList.getVisibility() == View.VISIBLE ) {

            // With "rate" on (default true) and no exit interstitial shown yet, the rate dialog is
            // built on the first back press and toggled on later ones; otherwise back on home
            // finishes the activity.
            if (prefs.getBoolean("rate", true) && !exitAdShown) {
                if (rateDialog == null) {
                    View rateView = View.inflate(this, R.layout.rate_us, null);
                    Button buttonRate = rateView.findViewById(R.id.button_ok);
                    Button buttonExit = rateView.findViewById(R.id.button_cancel);
                    RatingBar ratingBar = rateView.findViewById(R.id.ratingBar);

                    LinearLayout adContent = rateView.findViewById(R.id.rect_content);

                    // The MREC is added only if it has loaded by the time the dialog is built; the
                    // built dialog is reused, so this check runs once.
                    if (mrecLoaded) {
                        adContent.addView(mrecAd);
                        mrecAd.startAutoRefresh();

                    }

                    ratingBar.setOnRatingBarChangeListener(new RatingListener(this));

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(rateView);

                    rateDialog = builder.create();
                    rateDialog.getWindow().getAttributes().windowAnimations = R.style.popupAnimation;

                    rateDialog.setOnDismissListener(new AdDismissListener(this));

                    buttonRate.setOnClickListener(new DismissDialogClick(this));


                    buttonExit.setOnClickListener(new DismissAndFinishListener(this));

                    rateDialog.show();
                } else {

                    if (rateDialog.isShowing()) {
                        rateDialog.dismiss();
                    } else {

                        rateDialog.show();

                    }

                }

            } else {

                finish();


            }

        } else {


            // isLoaded is false while the page is still loading.
            if (!currentTab.webView.isLoaded()) {
                // An empty title means nothing has rendered yet, so the tab returns to the home
                // tiles instead of waiting.
                final boolean nothingToShow = currentTab.getWebTitle().equals("");
                if (nothingToShow) {
                    currentTab.webView.stopLoading();
                    currentTab.webView.setVisibility(View.GONE);

                    // hasHiddenPage is true here whenever the tab has a URL, because its
                    // web view was just hidden. Forward stays enabled so the user can return to
                    // that page.
                    if (hasHiddenPage()) {
                        forwardButton.setEnabled(true);
                    }
                    //Disable back button
                    backButton.setEnabled(false);

                    urlText.setVisibility(View.VISIBLE);
                    urlText.setText(R.string.search_or_type_url);

                    webLayout.setVisibility(View.GONE);
                    //Show main view
                    homeList.setVisibility(View.VISIBLE);
                    homeSpace.setVisibility(View.VISIBLE);
                    homeTitle.setVisibility(View.VISIBLE);
                    showHomeControls();
                    currentPageUrl = "";
                    refreshButton.setVisibility(View.GONE);
                    qrScanButton.setVisibility(View.VISIBLE);
                    bookmarkStar.setVisibility(View.GONE);

                    searchEngineIcon.setVisibility(View.VISIBLE);

                    updateNavButtons();

                    if (toolbar.getVisibility() == View.GONE) {
                        ViewUtils.expand(toolbar);
                    }

                }


                // Stops the load in both cases, including when the partly loaded page stays
                // visible.
                currentTab.webView.stopLoading();

            } else {

                // canGoBack refers to the tab's own history. Without history the page is hidden
                // rather than discarded, which keeps forward available.
                if (currentTab.canGoBack()) {
                    currentTab.goBack(); // Moves to previous page
                } else {
                    currentTab.webView.stopLoading();
                    currentTab.webView.setVisibility(View.GONE);

                    if (hasHiddenPage()) {
                        forwardButton.setEnabled(true);
                    }

                    if (currentTab.webView.paused) {

                        currentTab.webView.onResume();
                    }

                    backButton.setEnabled(false);

                    urlText.setVisibility(View.VISIBLE);
                    urlText.setText(R.string.search_or_type_url);


                    webLayout.setVisibility(View.GONE);
                    homeList.setVisibility(View.VISIBLE);
                    homeSpace.setVisibility(View.VISIBLE);
                    homeTitle.setVisibility(View.VISIBLE);
                    showHomeControls();
                    currentPageUrl = "";
                    refreshButton.setVisibility(View.GONE);
                    qrScanButton.setVisibility(View.VISIBLE);
                    bookmarkStar.setVisibility(View.GONE);

                    searchEngineIcon.setVisibility(View.VISIBLE);

                    updateNavButtons();
                    // The hidden page's web view is paused while the home tiles are shown.
                    currentTab.webView.onPause();
                    if (toolbar.getVisibility() == View.GONE) {
                        ViewUtils.expand(toolbar);
                    }

                    // Returning to home by back press raises intervalCount to at most 5. When it
                    // is 5 and an ad is ready, the interstitial is shown and the counter resets.
                    // For example, from 0, five returns reach 5 (pauses also raise the counter),
                    // and the next ready return shows the ad.
                    if (isInterstitialReady() && intervalCount == 5) {

                        showInterstitialAd();
                        pendingAction = "";
                        exitAdShown = true;
                        intervalCount = 0;

                    } else {
                        isInterstitialReady();
                        if (intervalCount < 5)
                            ++intervalCount;
                    }

                }
            }


        }

    }

    /**
     * Clearing the field lets startAdTimer schedule a new timer; a cancelled Timer cannot be
     * reused.
     */
    public void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Shows the controls used while a page is displayed and hides the home layout and banner. The
     * banner stops refreshing while hidden, and showHomeControls undoes all of this.
     */
    public final void showPageControls() {

        optionsButton.setVisibility(View.VISIBLE);


        securityIcon.setVisibility(View.VISIBLE);

        homeLayout.setVisibility(View.GONE);

        bannerContainer.setVisibility(View.GONE);


        // The toolbar is solid with 4 dp elevation only when neither the home tiles nor an overlay
        // are shown; at density 2.5 that is 10 px.
        if (homeList.getVisibility() == View.GONE && fragmentContainer.getVisibility() == View.GONE) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.new_window_color));
            toolbar.setElevation(4 * getResources().getDisplayMetrics().density);
        }

        if (bannerAd != null) {
            bannerAd.stopAutoRefresh();
        }


    }

    /**
     * Starts a download into the folder chosen with the document picker, used on Android Q and
     * later. Colons and slashes in the name become underscores, so "a:b/c.jpg" turns into
     * "a_b_c.jpg". The work runs in PersistedUriTask on a one-thread executor, and the handler
     * lets it post back to the main thread.
     */
    public final void downloadFile(final String url, String filename) {
        // A released downloader cannot accept new work, so the call stops with a toast.
        if (downloadManager.isReleased()) {
            // cancel call because downloader was not started
            Toast.makeText(this, "Download failed to start", Toast.LENGTH_SHORT).show();
            return;
        }

        if (fileTypeExtensions == null) {
            fileTypeExtensions = new FileTypeExtensions();
        }


        String withoutColons = filename.replace(":", "_");
        String safeFileName = withoutColons.replace("/", "_");


        // shutdown right after execute lets the submitted task finish and then ends the thread, so
        // each call creates and ends its own thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        service.execute(new PersistedUriTask(this, safeFileName, service, url, handler));
        service.shutdown();


    }

    /**
     * Pre-Q counterpart of downloadFile. It sanitizes the name in the same way and runs
     * DownloadFileTask, which does not use the document tree.
     */
    public final void downloadFileLegacy(final String url, String filename) {
        if (downloadManager.isReleased()) {
            // cancel call because downloader was not started
            Toast.makeText(this, "Download failed to start", Toast.LENGTH_SHORT).show();
            return;
        }

        String withoutColons = filename.replace(":", "_");
        String safeFileName = withoutColons.replace("/", "_");

        ExecutorService service = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        service.execute(new DownloadFileTask(this, safeFileName, service, handler, url));
        service.shutdown();


    }

    /**
     * WebView.getUrl can return null when the tab has not loaded a page.
     */
    public final String getCurrentUrl() {
        return currentTab.webView.getUrl();
    }

    /**
     * On Android M and later, if any of the two storage or two location permissions is denied, all
     * four are requested with code 1000, which onRequestPermissionsResult handles. Older versions
     * grant them at install.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                        1000);

            }
        }
    }

    /**
     * Creates the interstitial and banner, and the MREC only when "rate" is on, since the MREC
     * appears only in the rate dialog. It sets their listeners and starts loading. This activity
     * receives the interstitial callbacks through MaxAdListener. d calls this method after the
     * consent result.
     */
    public final void initAds() {

        boolean rateEnabled = prefs.getBoolean("rate", true);

        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        bannerAd = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", this);
        bannerAd.setBackgroundColor(getResources().getColor(R.color.new_window_color));




        // 50 dp converted to pixels with the display density: at density 3 the banner is 150 px
        // high.
        int bannerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        bannerAd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        bannerAd.setVisibility(View.GONE);
        interstitialAd.setListener(this);
        // When "rate" is off, mrecAd stays null and mrecLoaded stays false, so the rate dialog has
        // no ad.
        if (rateEnabled) {

            int mrecWidth = (int) (300 * getResources().getDisplayMetrics().density);
            int mrecHeight = (int) (250 * getResources().getDisplayMetrics().density);

            mrecAd = new MaxAdView("YOUR_MREC_AD_UNIT_ID", MaxAdFormat.MREC, this);

            mrecAd.setLayoutParams(new FrameLayout.LayoutParams(mrecWidth, mrecHeight));

            mrecAd.setBackgroundColor(getResources().getColor(R.color.new_window_color));


        }

        // Banner auto-refresh follows the container: refresh runs while bannerContainer is visible
        // (home shown) and stops while it is gone.
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                bannerAd.setVisibility(View.VISIBLE);
                if (bannerContainer != null) {
                    if (bannerContainer.getVisibility() == View.GONE) {
                        bannerAd.stopAutoRefresh();

                    } else {
                        bannerAd.startAutoRefresh();
                    }
                }
                Log.d(TAG, "Banner loaded");


            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                if (bannerContainer != null) {
                    if (bannerContainer.getVisibility() == View.GONE) {
                        bannerAd.stopAutoRefresh();

                    } else {
                        bannerAd.startAutoRefresh();
                    }
                }
                Log.d(TAG, "Banner failed");

            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {}

            @Override
            public void onAdHidden(final MaxAd ad) {}

            @Override
            public void onAdClicked(final MaxAd ad) {}

            @Override
            public void onAdExpanded(final MaxAd ad) {}

            @Override
            public void onAdCollapsed(final MaxAd ad) {}

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}
        });

        // Loading starts after the listeners are set, so the first load result reaches them.
        bannerAd.loadAd();
        interstitialAd.loadAd();

        if (mrecAd != null) {

            mrecAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {

                    mrecLoaded = true;

                    // A loaded MREC not yet placed in the rate dialog stops refreshing;
                    // handleBackPress starts refresh when it adds the view.
                    if (mrecAd.getParent() == null) {
                        mrecAd.stopAutoRefresh();

                    }

                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {}

                @Override
                public void onAdDisplayed(final MaxAd ad) {}

                @Override
                public void onAdHidden(final MaxAd ad) {}

                @Override
                public void onAdClicked(final MaxAd ad) {}

                @Override
                public void onAdExpanded(final MaxAd ad) {}

                @Override
                public void onAdCollapsed(final MaxAd ad) {}

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}
            });

            mrecAd.loadAd();
        }


        if (bannerContainer != null) {
            bannerContainer.addView(bannerAd);
        }

    }

    /**
     * Sets up the downloader, the base layout, the broadcast receiver, animations, the
     * notification channel and the saved download folder. The rest of the screen is bound later by
     * MainLayoutBinder. onCreate calls it with the saved state and onRequestPermissionsResult with
     * null.
     */
    public final void initDownloaderAndUi(Bundle savedInstanceState) {
        try {
            // If getInstance throws, the catch builds a configuration from preferences, installs
            // it and asks again.
            downloadManager = DownloadManager.INSTANCE.getInstance();
            downloadManager.addListener(downloadListener);
        } catch (Exception ex) {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // Network type defaults to GLOBAL_OFF and becomes WIFI_ONLY when "wifi_only" is set.
            DownloadConfig.NetworkType networkType = DownloadConfig.NetworkType.GLOBAL_OFF;
            if (pref.getBoolean("wifi_only", false)) {
                networkType = DownloadConfig.NetworkType.WIFI_ONLY;
            }
            Context applicationContext = getApplicationContext();
            boolean autoResume = pref.getBoolean("auto_resume", true);
            boolean autoStart = pref.getBoolean("auto_start", false);
            // "max_tasks" defaults to "2". A value such as "3" allows three concurrent downloads.
            // A non-numeric value throws NumberFormatException, and a negative one reaches the
            // IllegalArgumentException below.
            int maxTasks = Integer.parseInt(pref.getString("max_tasks", "2"));
            if (maxTasks >= 0) {
                DownloadConfig configuration = new DownloadConfig(applicationContext, "LibGlobalFetchLib", maxTasks, 250L, networkType, autoStart, autoResume);
                DownloadManager.INSTANCE.setConfig(configuration);

                ex.printStackTrace();


                downloadManager = DownloadManager.INSTANCE.getInstance();

                downloadManager.addListener(downloadListener);

            } else {
                throw new IllegalArgumentException("Concurrent limit cannot be less than 0");
            }
        }


        ActivityStyleUtils.resetStatusBarColor(this);

        setContentView(R.layout.container);
        layoutAll = findViewById(R.id.layoutAll);

        // Registers tabReceiver with the local broadcast manager for these actions; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("tab_change");
        filter.addAction("showTab");
        filter.addAction("tabUpdate");
        filter.addAction("removeFrag");
        filter.addAction("downloadStart");
        filter.addAction("tbc");
        filter.addAction("loadAds");


        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);


        // Inflation runs off the main thread; toolbar, homeList and the other view fields stay
        // null until MainLayoutBinder runs, which is why several methods check them for null.
        new AsyncLayoutInflater(this).inflate(R.layout.main_browser, null, new MainLayoutBinder(this, findViewById(R.id.progressBar3), savedInstanceState));


        previewWidth = getResources().getDimensionPixelSize(R.dimen.layout_width_180dp);

        previewHeight = getResources().getDimensionPixelSize(R.dimen.layout_height_290dp);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        fadeInAnimation.setAnimationListener(new FadeAnimationListener(this));
        zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        zoomOutAnimation.setAnimationListener(new BrowserAnimationListener(this));


        // Notification channels exist only from Android O. Creating a channel that already exists
        // with the same values has no effect, so repeating this on each start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String CHANNEL_ID = "1";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Downloads", importance);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);


        }






        // "fileSize" preferences; onActivityResult stores the chosen folder URI under "uri" here.
        fileSizePrefs = getSharedPreferences("fileSize", MODE_PRIVATE);






        // Keeps the URI of the last persisted grant returned; with no grants, downloadTreeUri
        // keeps its current value.
        for (UriPermission permission : getApplicationContext().getContentResolver().getPersistedUriPermissions()) {
            downloadTreeUri = permission.getUri();
        }



        // After recreation, tabs already in the static lists are pointed at this activity as their
        // controller.
        if (savedInstanceState != null) {

            for (int i = 0; i < DeckTabFragment.tabs.size(); i++) {

                DeckTabFragment.tabs.get(i).webView.setBrowserController(this);
            }

        }
        if (savedInstanceState != null) {

            for (int i = 0; i < SecretTabFragment.tabs.size(); i++) {

                SecretTabFragment.tabs.get(i).webView.setBrowserController(this);
            }

        }
    }

    /**
     * Leaves the tab manager. It expands a collapsed toolbar, sets the status bar color for the
     * "Dark Theme" preference, removes the tabs fragment and fades the whole layout in;
     * FadeAnimationListener receives the animation events.
     */
    public final synchronized void closeTabsView() {

        if (toolbar.getVisibility() == View.GONE) {
            ViewUtils.expand(toolbar);
        }


        if (prefs.getBoolean("Dark Theme", false)) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));


        } else {
            ActivityStyleUtils.resetStatusBarColor(this);


        }

        hideFragment("Tabs");


        layoutAll.startAnimation(fadeInAnimation);


    }




    /**
     * The interstitial is null until initAds runs, which happens only after the consent result.
     */
    public final boolean isInterstitialReady() {

        if (interstitialAd == null) {
            return false;
        }

        return interstitialAd.isReady();

    }

    public final boolean isPrivateMode() {
        return prefs.getBoolean("Private_br", false);
    }

    /**
     * True only when a tab exists and reports a page on screen; false while it shows the home
     * tiles.
     */
    public final boolean isCurrentTabOpen() {
        if (currentTab == null) {
            return false;
        }

        return currentTab.isShowingPage();
    }

    /**
     * Builds the long-press menu for a link. It remembers the link and sets fromLinkMenu for the
     * bookmark dialog, and sends every option's click to onClick. hitTestResult must already be
     * set. A long press on the filter row removes the link from the filter directly.
     */
    public final void showLinkMenu(final String link) {
        selectedLink = link;
        fromLinkMenu = true;
        View view = View.inflate(this, R.layout.long_press_menu, null);
        LinearLayout addToFilter = view.findViewById(R.id.add_to_filter);
        addToFilter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clicked) {
                DialogHelper.removeFromFilter(MainBrowser.this.getApplicationContext(), link);
                return true;
            }
        });
        TextView linkView = view.findViewById(R.id.link_view);
        TextView blacklistText = view.findViewById(R.id.add_to_blacklist_text);
        linkView.setText(link);
        LinearLayout newTabOpen = view.findViewById(R.id.newTabOpen);
        LinearLayout newTabOpenPrivate = view.findViewById(R.id.newTabOpenin);
        LinearLayout shareLink = view.findViewById(R.id.share_link);
        LinearLayout addTo = view.findViewById(R.id.add_to);
        LinearLayout copyLink = view.findViewById(R.id.copy_link);
        LinearLayout saveImage = view.findViewById(R.id.save_image);
        // Save image is offered only for image hits and image links.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            saveImage.setVisibility(View.VISIBLE);
        }
        // When the link is already in the filter, the row is labeled as removal; onClick toggles
        // the filter in the same way.
        if (DialogHelper.isInFilter(link)) {
            blacklistText.setText("Remove from blacklist");
        }
        addToFilter.setOnClickListener(this);
        newTabOpen.setOnClickListener(this);
        newTabOpenPrivate.setOnClickListener(this);
        shareLink.setOnClickListener(this);
        addTo.setOnClickListener(this);
        copyLink.setOnClickListener(this);
        saveImage.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        linkDialog = builder.create();
        linkDialog.getWindow().getAttributes().windowAnimations = R.style.popupAnimation;
        linkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dim of 0.1 barely darkens the page behind the menu.
        linkDialog.getWindow().getAttributes().dimAmount = 0.1F;
        linkDialog.show();
    }

    /**
     * True when the current tab has a URL but its web view is hidden, meaning a page sits behind
     * the home tiles. Forward stays enabled for it.
     */
    public final boolean hasHiddenPage() {
        if (currentTab == null) {
            return false;
        }
        return currentTab.webView.getUrl() != null && currentTab.webView.getVisibility() == View.GONE;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        // Handles the toolbar, tab manager and link-menu buttons. Each link-menu case dismisses
        // linkDialog first, so that dialog must have been shown.
        switch (view.getId()) {


            // Toggles the bookmark for the current page and its star icon. The database is opened
            // before the check and closed after either branch.
            case R.id.add_star:

                String url = this.currentTab.getWebUrl();
                String title = this.currentTab.getWebTitle();
                this.historyDao.openDatabase(true);
                if (this.historyDao.hasBookmark(url)) {
                    this.historyDao.deleteBookmark(url);
                    bookmarkStar.setImageResource(R.drawable.ic_star_);
                } else {
                    MockActivity.saveBookmark(getApplicationContext(), url, title);
                    bookmarkStar.setImageResource(R.drawable.bk_star);
                    Toast.makeText(this, url + " saved to bookmarks", Toast.LENGTH_SHORT).show();
                }
                this.historyDao.dbHelper.close();


                break;
            case R.id.cancelTab:
                closeTabsView();
                break;

            case R.id.clear_al:

                // The close-all confirmation's result goes to UnimplementedDialogCallback.
                InputDialog closeAllDialog = new InputDialog(this, new UnimplementedDialogCallback(this));
                closeAllDialog.titleView.setText("Close all tabs?");
                closeAllDialog.messageView.setText("All tabs will be closed, are you sure you want to do this");
                closeAllDialog.okButton.setText("Cancel");
                closeAllDialog.cancelButton.setText("Yes");


                closeAllDialog.dialog.show();
                break;

            case R.id.newTabOpen:


                linkDialog.dismiss();
                addNewTab(selectedLink);


                break;


            case R.id.newTabOpenin:

                linkDialog.dismiss();
                // Switches the browser to private mode before creating the tab, so the tab joins
                // SecretTabFragment.tabs and later tab operations use the private list.
                prefs.edit().putBoolean("Private_br", true).apply();


                addNewTab(selectedLink);


                break;


            case R.id.share_link:
                linkDialog.dismiss();
                String chooserTitle = getString(R.string.menu_share_link);
                Intent send = new Intent("android.intent.action.SEND");
                send.setType("text/plain");
                send.putExtra("android.intent.extra.SUBJECT", "");
                send.putExtra("android.intent.extra.TEXT", selectedLink);
                startActivity(Intent.createChooser(send, chooserTitle));


                break;
            case R.id.save_image:

                linkDialog.dismiss();
                // The name is guessed from the URL alone, with no content disposition or MIME
                // type.
                String filename = URLUtil.guessFileName(selectedLink, null, null);
                // Android Q and later needs a document tree. Without one, the folder picker opens
                // (request 43) and the download waits in the pending fields. The result arrives in
                // a later main-thread call, so storing the fields after the launch is still in
                // time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (downloadTreeUri == null) {
                        Intent pickFolder = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        int PICKFILE_REQUEST_CODE = 43;
                        startActivityForResult(pickFolder, PICKFILE_REQUEST_CODE);
                        pendingDownloadUrl = selectedLink;
                        pendingFileName = filename;



                    } else {
                        downloadFile(selectedLink, filename);
                    }
                } else {
                    downloadFileLegacy(selectedLink, filename);
                }

                break;


            case R.id.copy_link:
                linkDialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                Objects.requireNonNull(clipboard);
                // The clip is labeled with the current page title and holds the long-pressed link.
                ClipData clipData = ClipData.newPlainText(currentTab.getWebTitle(), selectedLink);

                clipboard.setPrimaryClip(clipData);
                Toast.makeText(this, "Link copied to clipboard", Toast.LENGTH_LONG).show();

                break;

            case R.id.add_to:
                linkDialog.dismiss();

                showAddBookmarkDialog(-11, false);


                break;

            case R.id.show_options:

                showOptionsMenu();


                break;


            case R.id.add_to_filter:

                linkDialog.dismiss();
                // Toggles the link's filter entry, matching the label set in showLinkMenu.
                if (DialogHelper.isInFilter(selectedLink)) {
                    DialogHelper.removeFromFilter(getApplicationContext(), selectedLink);
                    Toast.makeText(this, "Domain remove from filter", Toast.LENGTH_SHORT).show();
                } else {
                    DialogHelper.addToFilter(getApplicationContext(), selectedLink);

                    Toast.makeText(this, "Domain added to filter", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.addTab:


                closeTabsView();

                addNewTab(null);
                closeTabsView();


                break;

            default:
                break;


        }

    }

    /**
     * Re-lays out for the new orientation. The tab pages are recreated, and the home adapter is
     * detached and reattached so every tile is rebound. The home spacer is 40 dp in landscape and
     * 150 dp in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (tabManagerFragment != null && tabManagerFragment.isAdded()) {

                tabManagerFragment.recreatePages();

            }

            if (homeAdapter != null) {
                homeList.setAdapter(null);
                homeList.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();

            }

            if (homeSpace != null) {
                homeSpace.getLayoutParams().height = (int) BrowserUtils.dpToPx(getApplicationContext(), 40);
            }

            // requireNonNull makes a missing menu dialog fail here with NullPointerException.
            MenuSheetDialog menu = this.menuDialog;
            Objects.requireNonNull(menu);
            DisplayMetrics metrics = new DisplayMetrics();
            menu.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams layoutParams = menu.sheetChild.getLayoutParams();
            // The sheet is half the screen width plus 20 dp: on a 2400 px wide display at density
            // 3, that is 1200 + 60 = 1260 px. The halving is integer division before the float
            // conversion.
            float halfWidth = metrics.widthPixels / 2;
            layoutParams.width = (int) (BrowserUtils.dpToPx(menu.context, 20) + halfWidth);
        } else {


            if (tabManagerFragment != null && tabManagerFragment.isAdded()) {
                tabManagerFragment.recreatePages();
            }


            if (homeAdapter != null) {
                homeList.setAdapter(null);
                homeList.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();


            }

            if (homeSpace != null) {
                homeSpace.getLayoutParams().height = (int) BrowserUtils.dpToPx(getApplicationContext(), 150);
            }

            // In portrait the sheet spans the full width; menuDialog must be non-null here too.
            this.menuDialog.sheetChild.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


        }


    }


    /**
     * Passing null to super.onCreate means the framework restores no fragments or view state, so
     * tab fragments are attached again through setCurrentTab. On Android M through P the UI is
     * built only once storage writing is granted; otherwise the permission request runs and
     * onRequestPermissionsResult builds it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(null);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                initDownloaderAndUi(savedInstanceState);
            } else {
                requestStoragePermissions();
            }
        } else {


            initDownloaderAndUi(savedInstanceState);
        }
    }

    /**
     * Releases the ads, the downloader, the static tab lists, the tab manager references, the
     * shared DatabaseHolder instance, the retry timer and the receiver. The tab lists are cleared
     * on every destroy, not only when finishing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the browser clears what the clear-on-exit choices name.
        if (isFinishing()) {
            startService(new Intent(this, ClearService.class).putExtra("exit", true));
        }


        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;

        }

        if (mrecAd != null) {
            mrecAd.destroy();
            mrecAd = null;
        }



        if (downloadManager != null) {
            // The downloader instance is closed and dropped; the next initDownloaderAndUi fetches
            // it again.
            downloadManager.close();
            downloadManager = null;
        }

        if (DeckTabFragment.tabs != null) {
            DeckTabFragment.tabs.clear();
            SecretTabFragment.tabs.clear();
        }

        if (tabManagerFragment != null) {
            tabManagerFragment.normalTabs = null;
            tabManagerFragment.secretTabs = null;

            tabManagerFragment = null;
        }






        DatabaseHolder.instance = null;


        cancelAdTimer();


        // Undoes the registration made in initDownloaderAndUi.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);

    }




    /**
     * Makes tab the shown tab. Both tabs refresh their state, the old fragment is removed, and the
     * new one replaces R.id.swipe on the back stack. The indexes are then recorded and
     * "tab_change" is broadcast. tab must not be null, since its web view is dereferenced below.
     */
    @SuppressLint("SetTextI18n")
    public void setCurrentTab(BrowserTab tab) {

        if (tab != null)

            tab.refreshState();

        if (currentTab != null) {

            currentTab.refreshState();
            currentTab.clearWebFocus();
            if (currentTab.isAdded()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(currentTab);
                ft.commit();
            }
            // A fragment commit after the activity saved its state throws IllegalStateException;
            // in that case the activity finishes.
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.swipe, tab);
                ft.commit();
                // Taken before currentTab is reassigned below, so it is the outgoing tab's
                // position.
                if (isPrivateMode()) {
                    previousTabIndex = SecretTabFragment.tabs.indexOf(currentTab);
                } else {
                    previousTabIndex = DeckTabFragment.tabs.indexOf(currentTab);
                }
            } catch (Exception e) {
                finish();
                Log.d(TAG, "Exception happened");
            }
        } else {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.swipe, tab);
            ft.commit();
        }
        currentTab = tab;

        tab.webView.requestFocus();
        tab.hasFocus = true;

        if (isPrivateMode()) {

            currentTabIndex = SecretTabFragment.tabs.indexOf(tab);
        } else {

            currentTabIndex = DeckTabFragment.tabs.indexOf(tab);
        }


        // Stored so the open tab can be found again when tabs are restored.
        prefs.edit().putInt("lastOpenTab", currentTabIndex).apply();

        // The "tab_change" broadcast goes through the local broadcast manager that initDownloaderAndUi
        // registers with. The only receiver for it is tabReceiver, which calls
        // refreshCurrentTab. That call happens on a later main-thread message, not before this
        // method returns.
        Intent tabChange = new Intent();
        tabChange.setAction("tab_change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(tabChange);

    }

    /**
     * A successful load ends the failure state and stops the retry timer.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        adLoadFailed = false;
        cancelAdTimer();
        Log.d(TAG, "inter loaded");

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    /**
     * Runs the action deferred behind the interstitial, then starts loading the next ad when none
     * is ready.
     */
    @Override
    public void onAdHidden(MaxAd ad) {

        switch (pendingAction) {

            case "showOptions":
                showOptionsMenu();
                break;
            case "addTab":

                closeTabsView();
                addNewTab(null);


                refreshCurrentTab();

                closeTabsView();






                break;

            case "loadPage":

                // Needs a current tab and the pendingUrl set before the ad was shown.
                currentTab.navigateTo(pendingUrl);
                break;
        }

        if (interstitialAd != null) {
            if (!isInterstitialReady()) {
                interstitialAd.loadAd();

            }
        }

    }

    @Override
    public void onAdClicked(MaxAd ad) {}

    /**
     * Starts the 10-second retry loop; startAdTimer does nothing when a timer already runs.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        adLoadFailed = true;
        startAdTimer();
        Log.d(TAG, "inter failed");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {}

    /**
     * Ends fullscreen video when playback completes. onError returns false, and MediaPlayer then
     * calls the completion listener, so an error also leaves fullscreen.
     */
    public class VideoCompletionListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            exitFullscreenVideo();
        }


        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }

    /**
     * Tears down fullscreen video. It needs fullscreenContainer, customView and currentTab to be
     * set. The container leaves the decor view, the screen may sleep again, the page and system
     * bars return, and the references and video listeners are dropped so a later fullscreen starts
     * fresh.
     */
    public void exitFullscreenVideo() {
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        customView.setKeepScreenOn(false);

        currentTab.webView.setVisibility(View.VISIBLE);
        setFullscreen(false);


        fullscreenContainer = null;
        customView = null;
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }

        webLayout.requestFocus();
    }





    /**
     * Only below Q. Each file in /.BrowserBookmarks/ named "<title>.cbk" gives one bookmark per
     * non-blank line, all titled with the file name. For example, "News.cbk" with two URL lines
     * gives two bookmark rows titled "News". A file that fails to read is skipped and the rest are
     * still imported. The caller must have opened historyDao.
     */
    public final void importBookmarkFiles() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File externalLocation = Environment.getExternalStorageDirectory();
            File bookmarkDirectory = new File(externalLocation.getAbsolutePath() + "/.BrowserBookmarks/");
            if (bookmarkDirectory.exists() && bookmarkDirectory.isDirectory()) {
                File[] files = bookmarkDirectory.listFiles();
                if (files == null) {
                    files = new File[0];
                }
                for (File file : files) {

                    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // The name with ".cbk" removed becomes the title, so "News.cbk" gives
                            // "News"; every ".cbk" in the name is removed.
                            String title = file.getName().replace(".cbk", "");
                            // Blank lines and files whose name gives a blank title add nothing.
                            if (!line.trim().isEmpty() &&
                                    title != null && !title.trim().isEmpty()) {

                                ContentValues values = new ContentValues();
                                values.put("b_title", title);
                                values.put("b_url", line);


                                // Inserts straight into the "bookmarks" table with columns b_title
                                // and b_url, using the database opened by the caller.
                                historyDao.database.insert("bookmarks", null, values);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Schedules a check right away and then every 10000 ms. Each check runs on the UI thread and
     * reloads the interstitial only when a network is active, the last load failed and the current
     * tab has finished loading. A failure at 0 s is therefore retried at 0 s, 10 s, 20 s and so on
     * until a load is started or cancelAdTimer stops the timer.
     */
    public final void startAdTimer() {

        if (adTimer == null) {
            adTimer = new Timer();
            adTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            boolean networkActive;
                            if (((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null)
                                networkActive = true;
                            else networkActive = false;

                            if (networkActive && adLoadFailed) {

                                if (currentTab != null && currentTab.webView.isLoaded()) {

                                    // The flag is cleared before the new load, so later checks
                                    // skip until onAdLoadFailed sets it again.
                                    adLoadFailed = false;
                                    if (interstitialAd != null) {
                                        if (!isInterstitialReady()) {
                                            interstitialAd.loadAd();

                                        }
                                    }


                                }
                            }

                        }
                    });

                }
            }, 0, 10000);
        }
    }

    /**
     * Removes an overlay started by showFragment and hides the container. The toolbar becomes
     * solid again only while a page is shown. Any other string commits nothing.
     */
    public void hideFragment(String which) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (which) {
            case "Bar":


                if (homeList.getVisibility() == View.GONE) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.new_window_color));
                    toolbar.setElevation(4 * getResources().getDisplayMetrics().density);
                }

                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

                ft.remove(addressBarFragment);
                ft.commit();
                fragmentContainer.setVisibility(View.GONE);
                // Re-applies the saved search engine icon. Integer.valueOf throws
                // NumberFormatException if the preference is not a number.
                onEngineSelected(Integer.valueOf(prefs.getString(this.getString(R.string.sp_search_engine), "0")));
                barFragmentShown = false;
                break;

            case "Tabs":


                if (homeList.getVisibility() == View.GONE) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.new_window_color));
                    toolbar.setElevation(4 * getResources().getDisplayMetrics().density);
                }


                // Detaching the pager adapter releases its tab pages before the fragment goes
                // away.
                if (tabManagerFragment.pager != null) {
                    tabManagerFragment.pager.setAdapter(null);
                }


                ft.remove(tabManagerFragment);

                ft.commit();

                fragmentContainer.setVisibility(View.GONE);
                break;


        }
    }

    /**
     * Handles a closed tab. It clears the progress bar if the closed tab was current and still
     * loading, deletes the tab's saved row and selects another tab from the active list. With 3
     * tabs left (lastIndex 2), position 2 selects index 1 and position 0 selects index 0. With 1
     * tab left, it is selected. An empty list selects nothing.
     */
    public void onTabClosed(BrowserTab tab, int position) {

        if (tab == currentTab) {
            if (!tab.isLoaded()) {

                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
            }

        }

        // Both modes delete the saved row by tabId in the same way.
        if (isPrivateMode()) {
            historyDao.openDatabase(true);
            historyDao.deleteSavedTab(tab.tabId);
            historyDao.dbHelper.close();
        } else {
            historyDao.openDatabase(true);
            historyDao.deleteSavedTab(tab.tabId);
            historyDao.dbHelper.close();
        }

        if (isPrivateMode()) {

            // listIterator().hasNext() is true exactly when the list is not empty.
            if (SecretTabFragment.tabs.listIterator().hasNext()) {
                int lastIndex = SecretTabFragment.tabs.size() - 1;
                if (lastIndex != 0 && position != 0) {

                    setCurrentTab(SecretTabFragment.tabs.get(position - 1));


                    currentTab.restoreState();
                } else {
                    if (position == 0) {

                        setCurrentTab(SecretTabFragment.tabs.get(position));


                        currentTab.restoreState();
                    } else {
                        setCurrentTab(SecretTabFragment.tabs.get(lastIndex));


                        currentTab.restoreState();
                    }
                }
            }


        } else {

            if (DeckTabFragment.tabs.listIterator().hasNext()) {
                int lastIndex = DeckTabFragment.tabs.size() - 1;
                if (lastIndex != 0 && position != 0) {

                    setCurrentTab(DeckTabFragment.tabs.get(position - 1));


                    currentTab.restoreState();
                } else {
                    if (position == 0) {

                        setCurrentTab(DeckTabFragment.tabs.get(position));
                        currentTab.restoreState();
                    } else {
                        setCurrentTab(DeckTabFragment.tabs.get(lastIndex));

                        currentTab.restoreState();
                    }
                }
            }
        }

    }



    /**
     * Reopens the saved tabs in TabsOpenTask on a one-thread executor; the main-looper handler
     * lets it post UI work back.
     */
    public void restoreTabsAsync() {

        ExecutorService service = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        service.execute(new TabsOpenTask(this, handler));
        service.shutdown();

    }

    /**
     * Branches on the ordinal of the argument's a field. For 2, user consent is set with
     * do-not-sell on; for 3 and 4, consent with do-not-sell off. In those cases ads are
     * initialised and "users" is stored. 1 finishes the activity, and any other ordinal does
     * nothing.
     */
    @Override
    public void d(a.j.a.e consent, boolean hasConsent) {
        switch (consent.a.ordinal()) {
            case 2:


                AppLovinPrivacySettings.setHasUserConsent(true, this);
                AppLovinPrivacySettings.setDoNotSell(true, this);

                initAds();

                prefs.edit().putBoolean("users", true).apply();


                break;
            case 3:
            case 4:


                AppLovinPrivacySettings.setHasUserConsent(true, this);
                AppLovinPrivacySettings.setDoNotSell(false, this);

                initAds();

                prefs.edit().putBoolean("users", true).apply();



                break;
            case 1:
                finish();
                break;
        }

    }

    /**
     * Builds the home tiles. On the very first run ("oneShot" absent, so true) bookmark files are
     * imported and default tiles seeded. Afterwards this repeats only while "games" is true, and a
     * missing "games" counts as true. The tiles are then read from the database into the adapter.
     * The database stays open across the import and the read.
     */
    public void loadHomeTiles() {
        homeAdapter = new HomeAdapter(this);



        historyDao.openDatabase(true);


        if (prefs.getBoolean("oneShot", true)) {





            importBookmarkFiles();
            AppUtils.seedHomeTiles(this);

            prefs.edit().putBoolean("games", false).apply();




            prefs.edit().putBoolean("oneShot", false).apply();

        } else {

            if (prefs.getBoolean("games", true)) {
                importBookmarkFiles();
                AppUtils.seedHomeTiles(this);
                prefs.edit().putBoolean("games", false).apply();



            }
        }


        // The tiles are read after any seeding, so new entries appear on this load.
        homeTiles = historyDao.getBooks();

        homeList.setAdapter(homeAdapter);

        homeAdapter.items = homeTiles;
        homeAdapter.notifyDataSetChanged();


        historyDao.dbHelper.close();

        // The listener is set after the adapter is attached.
        homeAdapter.itemListener = new HomeListener(this);



    }

    /**
     * Shows the home tiles' controls, the home layout and the banner, which refreshes again while
     * visible, and leaves the toolbar transparent and flat over the tiles.
     */
    public final void showHomeControls() {
        optionsButton.setVisibility(View.GONE);

        securityIcon.setVisibility(View.GONE);


        homeLayout.setVisibility(View.VISIBLE);


        bannerContainer.setVisibility(View.VISIBLE);


        if (bannerAd != null) {
            bannerAd.startAutoRefresh();
        }

        toolbar.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        toolbar.setElevation(0);

    }

    /**
     * true hides the status bar and false shows the system bars. From Android R this uses
     * WindowInsetsController with bars that can be swiped in briefly; older versions use window
     * flags.
     */
    public final void setFullscreen(boolean enabled) {
        if (enabled) {
            // Hide the status bar (Android 11+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars());

                    // This allows the user to swipe from the edge to bring bars back temporarily
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                // Older APIs use WindowManager flags
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            // Exit Fullscreen (Restore status bar)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    // Leaving fullscreen shows the navigation bars as well as the status bar.
                    controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    public String formatUrlHtml(String url, String hostColor, String pathColor,
                                String hostMarker, String pathMarker, boolean insecure) {


        int hostStart = url.indexOf(hostMarker) + 2;
        int pathStart = url.indexOf(pathMarker, hostStart);

        if (url.indexOf(hostMarker) == -1 || pathStart == -1) {
            return url;
        }

        // Sets the security icon as a side effect: the lock icon for https without insecure
        // content, and the info icon for http or when insecure is true.
        if (url.startsWith("https://") && !insecure) {
            securityIcon.setImageResource(R.drawable.ic_https_black_24dp);
        } else if (url.startsWith("http://") || insecure) {
            securityIcon.setImageResource(R.drawable.ic_info_black_24dp);
        }

        String html = "<html> <body> <span style=color:#" + hostColor + ">" +
                url.substring(hostStart, pathStart) +
                "</span></body>" +
                "<span style=color:#" + pathColor + ">" +
                url.substring(pathStart) + "</span></body></html>";

        return html;


    }

    /**
     * Shows url in text as colored HTML. The host is white when the is_dark resource reads "dark"
     * and black otherwise, and the path is 717171 in both cases. A null or empty url leaves the
     * text unchanged.
     */
    public final void setUrlText(TextView text, String url, boolean insecure) {

        if (url != null && !url.isEmpty()) {
            String dark = getString(R.string.is_dark);
            if (dark.equals("dark")) {

                text.setText(Html.fromHtml(formatUrlHtml(url, "ffffff", "717171", "//", "/", insecure)));

            } else {

                text.setText(Html.fromHtml(formatUrlHtml(url, "000000", "717171", "//", "/", insecure)));

            }


        }

    }


    /**
     * Shows the consent fragment unless one tagged with that class name is already present, and
     * not after the state is saved. When isStateSaved is missing at runtime (NoSuchMethodError),
     * it shows the fragment anyway and ignores an IllegalStateException from a saved state.
     */
    @Override
    public void i(a.j.a.p.h info) {
        a.j.a.c consent = a.j.a.c.a();
        a.j.a.m_2 setup = this.consentSetup;
        a.j.a.j_2 location = info.a_5;
        Objects.requireNonNull(consent);

        {
            FragmentManager fm = getSupportFragmentManager();

            if (fm.findFragmentByTag(a.j.a.h.class.getName()) == null) {


                try {
                    if (!fm.isStateSaved()) {

                        consent.c(fm, setup, location);
                    }
                } catch (NoSuchMethodError e) {
                    try {
                        consent.c(fm, setup, location);

                    } catch (IllegalStateException ignored) {

                    }

                }
            }

        }
    }

    public final void loadSearchEngineIcon(int iconId) {

        // noTransformation draws the engine icon without cropping or scaling by the loader.
        Glide.with(this)
                .load(iconId)
                .apply(RequestOptions.noTransformation())
                .into(searchEngineIcon);

    }

    /**
     * Enables or grays out the navigation buttons. Forward is off only when there is no forward
     * history and no hidden page. Back and home are off only when there is no back history and no
     * page is shown. So a first page with no history keeps back enabled, since back then returns
     * home.
     */
    public void updateNavButtons() {
        if (forwardButton != null && backButton != null) {
            if (!currentTab.canGoForward() && !hasHiddenPage()) {


                forwardButton.setEnabled(false);
                forwardButton.setColorFilter(
                        getResources().getColor(R.color.disabled),
                        PorterDuff.Mode.SRC_IN
                );

            } else {
                forwardButton.setEnabled(true);
                forwardButton.clearColorFilter();
            }
            if (!currentTab.canGoBack() && !isCurrentTabOpen()) {
                backButton.setColorFilter(
                        getResources().getColor(R.color.disabled),
                        PorterDuff.Mode.SRC_IN
                );
                backButton.setEnabled(false);

                homeButton.setEnabled(false);

                homeButton.setColorFilter(
                        getResources().getColor(R.color.disabled),
                        PorterDuff.Mode.SRC_IN
                );

            } else {

                backButton.setEnabled(true);
                backButton.clearColorFilter();

                homeButton.setEnabled(true);

                homeButton.clearColorFilter();
            }
        } else {
            Log.d(TAG, "They are null");
            viewsMissing = true;
        }
    }


    /**
     * Saves the chosen index as a string and then shows its icon. Indexes 1 and 5 load the same
     * drawable. 8 and any value above 9 fall to default, which keeps the previous icon.
     */
    @Override
    public void onEngineSelected(int engineIndex) {

        prefs.edit()
                .putString(getString(R.string.sp_search_engine), String.valueOf(engineIndex))
                .apply();

        switch (Integer.valueOf(prefs.getString(this.getString(R.string.sp_search_engine), "0"))) {
            case 0:
                loadSearchEngineIcon(R.drawable.ic_search_google);
                break;
            case 1:
                loadSearchEngineIcon(R.drawable.ic_search_startpage);
                break;
            case 2:
                loadSearchEngineIcon(R.drawable.ic_search_baidu);
                break;
            case 3:
                loadSearchEngineIcon(R.drawable.ic_search_bing);
                break;
            case 4:
                loadSearchEngineIcon(R.drawable.ic_search_duckduckgo);
                break;
            case 5:
                loadSearchEngineIcon(R.drawable.ic_search_startpage);
                break;

            case 6:
                loadSearchEngineIcon(R.drawable.ic_searx);
                break;
            case 7:
                loadSearchEngineIcon(R.drawable.ic_qwant);
                break;
            case 9:
                loadSearchEngineIcon(R.drawable.ecosia);
                break;
            default:
                break;
        }


    }

    /**
     * Runs on resume: ad pacing after a pause, the one-shot settings flags, and the launching
     * intent. Each "*_changes" flag is reset to 0 before it is acted on, so each change is applied
     * once.
     */
    public final void processPendingChanges() {


        if (wasPaused) {
            isInterstitialReady();


            // Only the resume after a pause raises the counter, up to 6, and shows the ad at 6.
            // Starting from 0 with an ad ready: pause 1, resume 2, pause 3, resume 4, pause 4,
            // resume 5, pause 5, resume 6, and the fifth resume shows the ad and resets to 0.
            if (isInterstitialReady() && intervalCount == 6) {

                showInterstitialAd();
                intervalCount = 0;


            } else {

                if (intervalCount < 6)
                    ++intervalCount;
            }


            if (menuDialog != null && menuWasShowing) {

                menuWasShowing = false;


            }
            wasPaused = false;


            // Restarts the retry loop and banner refresh that onPause stopped.
            if (adLoadFailed) {
                startAdTimer();
            }
            if (bannerAd != null) {
                bannerAd.startAutoRefresh();
            }

        }


        // A static flag in BrowserUtils asks for one reload of the home tiles, which is then
        // cleared.
        if (BrowserUtils.darkTheme) {
            loadHomeTiles();

            BrowserUtils.darkTheme = false;
        }

        if (prefs.getInt("theme_changes", 0) == 1) {


            prefs.edit()
                    .putInt("theme_changes", 0)
                    .apply();


            AppUtils.applyNightMode(this);
        }

        if (prefs.getInt("push_changes", 0) == 1) {


            prefs.edit().putInt("push_changes", 0).apply();


            // notificationsEnabled is read from "push" when the screen is bound (MainLayoutBinder)
            // and again here after a change in settings. Turning "push" off cancels every
            // tracked notification but keeps them in the map.
            notificationsEnabled = prefs.getBoolean("push", false);
            // Turning "push" off cancels each tracked notification; the map entries stay, so later
            // events can show them again once "push" is back on.
            if (!notificationsEnabled) {
                if (downloadNotifications != null) {
                    for (Integer notificationKey : downloadNotifications.keySet()) {
                        downloadNotifications.get(notificationKey).cancelNotification();
                    }
                }
            }


        }

        if (prefs.getInt("tool_changes", 0) == 1) {

            prefs.edit().putInt("tool_changes", 0).apply();

            if (toolbar != null) {
                if (toolbar.getVisibility() == View.GONE) {
                    ViewUtils.expand(toolbar);
                }
            }
        }

        if (prefs.getInt("ad_changes", 0) == 1) {

            prefs.edit().putInt("ad_changes", 0).apply();

            // Only the current tab re-applies its settings here.
            if (currentTab != null) {

                currentTab.webView.applySettings();
            }

        }

        if (prefs.getInt("general_change", 0) == 1) {

            prefs.edit().putInt("general_change", 0).apply();

            if (currentTab != null) {

                currentTab.webView.applySettings();
            }

        }


        // The launching intent is handled once and its action is then set to "", so a later resume
        // with the same intent does nothing. "SEND" loads what UrlBuilder makes of EXTRA_TEXT, "hist" EXTRA_TEXT. When no tab
        // exists yet, the URL is kept in pendingUrl.
        final Intent intent = getIntent();
        if (intent != null) {


            final String action = intent.getAction();

            final String data = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (action != null) {
                switch (action) {

                    case "com.renlario.web.browser.MULTI_ACTION_VIEW":

                        // A null extra opens an empty tab showing the home tiles.
                        addNewTab(data);

                        break;

                    case "android.intent.action.SEND":
                        // A shown address bar is hidden first so the loaded page is visible.
                        if (barFragmentShown) {
                            hideFragment("Bar");
                            barFragmentShown = false;
                        }
                        if (currentTab != null) {
                            currentTab.navigateTo(UrlBuilder.build(this, data));
                        } else {
                            pendingUrl = UrlBuilder.build(this, data);
                        }
                        break;
                    case "hist":
                        if (barFragmentShown) {
                            hideFragment("Bar");
                            barFragmentShown = false;
                        }
                        if (currentTab != null) {
                            currentTab.navigateTo(data);
                        } else {
                            pendingUrl = data;
                        }
                        break;

                    // This action starts DownloadActivity as a new task.
                    case "saukarwa":
                        Intent downloadsIntent = new Intent(this, DownloadActivity.class);
                        downloadsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(downloadsIntent);

                        break;

                    default:
                        break;


                }

                // getIntent() is the same intent as above, so the action is cleared on the stored
                // intent.
                getIntent().setAction("");
            }

        }

        AppLog.log("intervalShowTime == " + intervalCount);




    }

    /**
     * Does nothing before initAds. When shown, onAdHidden later runs pendingAction.
     */
    public final void showInterstitialAd() {
        if (interstitialAd == null) {
            return;
        }

        interstitialAd.showAd();
    }

    /**
     * Opens the options popup under the options button. The popup is told whether the current page
     * URL is in the filter, and QuickOptionsHandler receives its choices. It needs a current tab.
     */
    public final void showOptionsMenu() {




        QuickOptionsPopup popup = new QuickOptionsPopup(this, DialogHelper.isInFilter(this.currentTab.webView.getUrl()));
        popup.optionsHost = new QuickOptionsHandler(this);
        popup.popupWindow.setAnchorView(this.optionsButton);
        popup.popupWindow.show();




    }

    /**
     * The preview is captured before the tabs fragment appears, so the current tab's card shows
     * what was on screen.
     */
    public final synchronized void showTabsView() {


        if (currentTab != null) {
            currentTab.clearWebFocus();
            currentTab.webView.requestFocus();
            currentTab.hasFocus = true;
        }


        captureTabPreview();

        ActivityStyleUtils.setStatusBarTint(this, getResources().getColor(R.color.tab_bg));
        showFragment("Tabs");
    }

    /**
     * Request 43 comes from the folder picker in onClick. The grant is persisted so the URI
     * survives restarts and is picked up again in initDownloaderAndUi. The download that was waiting
     * for the folder is then started and its pending fields cleared.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Must match the request code used by the save_image picker in onClick.
        int PICKFILE_REQUEST_CODE = 43;
        if (requestCode == PICKFILE_REQUEST_CODE && intent != null && intent.getData() != null) {
            downloadTreeUri = intent.getData();
            // Persisting read and write access keeps the folder usable after a restart, when
            // initDownloaderAndUi reads the persisted grants again.
            getContentResolver().takePersistableUriPermission(downloadTreeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            fileSizePrefs.edit()
                    .putString("uri", downloadTreeUri.toString())
                    .apply();
            downloadFile(pendingDownloadUrl, pendingFileName);
            pendingDownloadUrl = null;
            pendingFileName = null;
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            // Request 1 returns a WebView file chooser result. A cancel or a missing data string
            // sends null, and the callback is dropped after use so the next chooser brings its
            // own.
            if (requestCode == 1 && filePathCallback != null) {
                Uri[] results = null;


                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }


        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);


        // onResume follows onNewIntent, so processPendingChanges reads this intent there.
        setIntent(intent);


    }

    /**
     * Consumes every back key. It first clears a selection in the address bar, then hides a shown
     * address bar and fades the page back in, and otherwise defers to handleBackPress. Other keys
     * return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentContainer.getVisibility() == View.VISIBLE && barFragmentShown && addressBarFragment != null && addressBarFragment.selectionMode) {
                addressBarFragment.clearSelection();
                return true;
            }

            if (fragmentContainer.getVisibility() == View.VISIBLE && barFragmentShown) {


                hideFragment("Bar");

                if (toolbar.getVisibility() == View.GONE) {
                    ViewUtils.expand(toolbar);
                }


                // Needs a current tab, since its web view is animated.
                currentTab.webView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

            } else {
                handleBackPress();
            }

            return true;


        }
        return false;
    }


    /**
     * Sets wasPaused for processPendingChanges, raises intervalCount up to 4, records an open
     * menu, and stops the retry timer and banner refresh while the activity is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();


        wasPaused = true;
        if (intervalCount < 4) {
            ++intervalCount;
        }


        if (menuDialog != null) {
            if (menuDialog.isShowing()) {

                menuWasShowing = true;


            }
        }

        cancelAdTimer();
        if (bannerAd != null) {
            bannerAd.stopAutoRefresh();
        }



    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1000 &&
                grantResults.length > 0) {
            // Only the first result is checked. In requestStoragePermissions' array that is
            // READ_EXTERNAL_STORAGE.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // No saved state is passed, since the request came after onCreate.
                initDownloaderAndUi(null);
                return;
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The rationale is offered while the system allows asking again. After "don't ask
                // again" it is false and the dialog points to the app settings instead.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                    AlertDialog.Builder rationaleDialog = new AlertDialog.Builder(this);
                    rationaleDialog.setTitle("Permission Required");
                    rationaleDialog.setMessage("Browser needs at least one permission run (Storage permission). Please grant it.");
                    rationaleDialog.setCancelable(false);
                    rationaleDialog.setPositiveButton("Ok",
                            new DialogConfirmClick(this));

                    rationaleDialog.setNegativeButton("Cancel", new ExitConfirmClick(this));


                    rationaleDialog.show();
                } else {


                    AlertDialog.Builder settingsDialog = new AlertDialog.Builder(this);
                    settingsDialog.setTitle("Permission Required");
                    settingsDialog.setMessage("Browser needs at least one permission to run (Storage permission) and store media files, Please go to Permission>Storage to grant it.");
                    settingsDialog.setCancelable(false);
                    settingsDialog.setPositiveButton("Tap to open",
                            new OpenAppSettingsClick(this));
                    settingsDialog.setNegativeButton("Cancel",
                            new ExitDialogClick(this));
                    settingsDialog.show();

                }

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On Android M through P, pending changes wait until storage writing is granted, matching
        // the gate in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                processPendingChanges();
            }
        } else {


            processPendingChanges();

        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


    }


    @Override
    public void onStop() {
        super.onStop();

    }



    /**
     * Syncs the chrome with the current tab: navigation buttons, page or home views, tab count,
     * forced dark mode, bookmark star and URL text. It needs currentTab and currentTabIndex to
     * refer to the same list, and the views to be bound.
     */
    public final void refreshCurrentTab() {


        updateNavButtons();
        final BrowserTab tab;

        if (isPrivateMode()) {

            tab = SecretTabFragment.tabs.get(currentTabIndex);
        } else {


            tab = DeckTabFragment.tabs.get(currentTabIndex);
        }


        if (isCurrentTabOpen()) {

            // The stop icon and progress bar appear only when the listed tab is the current one
            // and still loading.
            if (tab == currentTab) {
                if (!currentTab.isLoaded()) {
                    progressBar.setVisibility(View.VISIBLE);
                    refreshButton.setImageResource(R.drawable.ic_clear_white_24dp);
                }
            }

            homeList.setVisibility(View.GONE);
            showPageControls();
            homeSpace.setVisibility(View.GONE);
            homeTitle.setVisibility(View.GONE);


            webLayout.setVisibility(View.VISIBLE);
            qrScanButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            searchEngineIcon.setVisibility(View.GONE);
            bookmarkStar.setVisibility(View.VISIBLE);

        } else {


            if (tab == currentTab) {
                if (currentTab.isLoaded()) {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(0);
                    refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                }
            }

            currentTab.webView.setVisibility(View.GONE);
            bookmarkStar.setVisibility(View.GONE);
            searchEngineIcon.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
            homeList.setVisibility(View.VISIBLE);
            showHomeControls();
            homeSpace.setVisibility(View.VISIBLE);
            homeTitle.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            qrScanButton.setVisibility(View.VISIBLE);

        }
        if (tabCountText != null) {
            if (prefs.getBoolean("Private_br", false)) {
                tabCountText.setText(String.valueOf(SecretTabFragment.tabs.size()));
            } else {
                tabCountText.setText(String.valueOf(DeckTabFragment.tabs.size()));
            }
        }


        currentTab.getWebTitle();
        final String pageUrl = currentTab.getWebUrl();


        boolean forceDark = false;

        // Dark pages are forced when "Dark Theme" or "dark webview" is set, or when the is_dark
        // resource reads "dark".
        if (prefs.getBoolean("Dark Theme", false)) {
            forceDark = true;
        } else if (prefs.getBoolean("dark webview", false)) {
            forceDark = true;

        } else {
            String dark = this.getString(R.string.is_dark);
            if (dark.equals("dark")) {
                forceDark = true;
            }


        }

        if (forceDark) {

            // WebSettingsCompat throws for features the installed WebView lacks, so the support
            // check comes first.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(currentTab.webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);

            }


        } else {

            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(currentTab.webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }

        }


        this.historyDao.openDatabase(true);
        // The star shows whether the page URL is bookmarked; the database is opened just for this
        // check.
        if (this.historyDao.hasBookmark(pageUrl)) {

            bookmarkStar.setImageResource(R.drawable.bk_star);
        } else {

            bookmarkStar.setImageResource(R.drawable.ic_star_);
        }
        this.historyDao.dbHelper.close();


        if (isCurrentTabOpen()) {

            setUrlText(urlText, getCurrentUrl(), currentTab.insecure);

            currentPageUrl = pageUrl;
        } else {

            urlText.setText(getString(R.string.search_or_type_url));
            currentPageUrl = "";
        }


    }

    /**
     * Stores a preview bitmap on the current tab for the tab manager. While the home tiles are
     * shown, the home layout is captured with a null favicon and the title "Home"; otherwise the
     * page area is captured with the page's favicon and title.
     */
    public void captureTabPreview() {


        if (webLayout.getVisibility() == View.GONE) {

            Bitmap preview = BrowserUtils.captureView(homeLayout, previewWidth, previewHeight, Bitmap.Config.ARGB_8888);

            currentTab.setThumbnail(preview);
            currentTab.setFavicon(null);
            currentTab.setTitle("Home");


        } else {
            Bitmap preview = BrowserUtils.captureView(webLayout, previewWidth, previewHeight, Bitmap.Config.ARGB_8888);


            currentTab.setThumbnail(preview);
            currentTab.setFavicon(currentTab.webView.getFavicon());
            currentTab.setTitle(currentTab.getWebTitle());


        }

    }

    /**
     * The home tiles' listener: the tile click listeners reach the browser through it.
     */
    public static class HomeListener implements HomeAdapter.HomeItemListener {
        public final MainBrowser browser;

        public HomeListener(MainBrowser browser) {
            this.browser = browser;
        }
    }

    /**
     * One row of the back/forward popup. The constructor takes an index but keeps only title and
     * url; the popup's click listener matches rows by their list position.
     */
    public static class HistoryItem {

        public final String title;

        public final String url;



        public HistoryItem(String title, String url, int index) {
            this.title = title;

            this.url = url;


        }
    }



}
