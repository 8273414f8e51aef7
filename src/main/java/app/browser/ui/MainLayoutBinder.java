/*
 * Finishes startup once the main layout has inflated off the UI thread. It attaches the layout,
 * binds its views to MainBrowser fields and loads bookmarks from the database. It then runs the
 * stored consent check, restores preferences and inflates content_main asynchronously through
 * BrowserViewSetup. Tabs come from the static DeckTabFragment and SecretTabFragment lists or from
 * saved tab rows, and the toolbar listeners are wired last. Each database read is wrapped in
 * openDatabase and dbHelper.close, and the database is opened twice.
 */
package app.browser.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import shared.data.DatabaseHolder;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import app.browser.model.CounterHolder;
import app.browser.model.StringPair;
import app.browser.navigation.db.HistoryDao;
import app.browser.settings.ActivityStyleUtils;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.util.ArrayList;

public final class MainLayoutBinder implements AsyncLayoutInflater.OnInflateFinishedListener {
  public final MainBrowser browser;
  public final ProgressBar progress;
  public final Bundle savedState;

  public MainLayoutBinder(MainBrowser browser, ProgressBar progressBar, Bundle savedState) {
    this.browser = browser;
    this.progress = progressBar;
    this.savedState = savedState;
  }

  @Override
  public final void onInflateFinished(View view, int resid, ViewGroup group) {
    RelativeLayout includeLayout = view.findViewById(R.id.back);

    // The spinner is hidden first, because from here the inflated layout takes its place.
    progress.setVisibility(View.GONE);
    browser.layoutAll.addView(includeLayout);
    browser.bannerContainer = view.findViewById(R.id.ad_content);
    Context applicationContext = browser.getApplicationContext();
    // The shared DatabaseHolder instance is created only when null. browser.historyDao is a
    // separate HistoryDao made on every call.
    if (DatabaseHolder.instance == null) {
      DatabaseHolder.instance = new HistoryDao(applicationContext);
    }

    browser.historyDao = new HistoryDao(browser.getApplicationContext());
    browser.bookmarkPairs = new ArrayList<StringPair>();
    if (!browser.bookmarkPairs.isEmpty()) {
      browser.bookmarkPairs.clear();
    }
    browser.historyDao.openDatabase(true);
    browser.bookmarkPairs = browser.historyDao.getBookmarks();
    // The helper is closed right after reading bookmarks. It is reopened further down before the
    // saved-tab query.
    browser.historyDao.dbHelper.close();
    browser.securityIcon = view.findViewById(R.id.cert_indicator);
    browser.securityIcon.setOnClickListener(new SslCertificateClickListener(browser));
    browser.homeSpace = view.findViewById(R.id.space);
    browser.homeTitle = view.findViewById(R.id.theme_image);
    browser.optionsButton = view.findViewById(R.id.show_options);
    browser.optionsButton.setOnClickListener(browser);
    browser.bottomBar = view.findViewById(R.id.including);
    browser.bookmarkStar = view.findViewById(R.id.add_star);
    browser.bookmarkStar.setOnClickListener(browser);
    browser.homeLayout = view.findViewById(R.id.recycler_view_parent);
    browser.homeList = view.findViewById(R.id.bookRecycle);
    browser.searchBarLayout = view.findViewById(R.id.roundMe);
    browser.qrScanButton = view.findViewById(R.id.qr_activity);
    browser.urlText = view.findViewById(R.id.textSearch);
    browser.refreshButton = view.findViewById(R.id.ic_refresh_white);
    browser.searchEngineIcon = view.findViewById(R.id.ic_https_black);
    browser.searchContainer = view.findViewById(R.id.web_linear);
    browser.progressBar = view.findViewById(R.id.progressBar22);
    browser.progressBar.setVisibility(View.INVISIBLE);
    browser.toolbar = view.findViewById(R.id.appbars);
    RelativeLayout rootLayout = view.findViewById(R.id.bigContainer);
    browser.webLayout = view.findViewById(R.id.swipe);
    browser.fragmentContainer = view.findViewById(R.id.fragment);
    browser.fragmentContainer.setOnClickListener(browser);
    browser.fragmentContainer.setVisibility(View.GONE);
    // location is passed to the dialog call below when no async task is needed.
    a.j.a.j_2 location = a.j.a.j_2.UNDEFINED;
    a.j.a.l_2 preset = a.j.a.g.a;
    // setup is built around a new l_2 filled from preset's fields and collection, not around
    // preset itself.
    a.j.a.l_2 presetCopy = new a.j.a.l_2(preset.b, preset.c, preset.d, preset.f);
    presetCopy.g.addAll(preset.g);
    presetCopy.e = preset.e;
    presetCopy.h = preset.h;
    a.j.a.m_2 setup = new a.j.a.m_2(presetCopy);
    setup.b = "https://privacy.example/privacy.html";
    setup.l = true;
    setup.n = true;
    setup.h = true;
    setup.j = a.j.a.k_2.f;
    browser.consentSetup = setup;
    a.j.a.c gdpr = a.j.a.c.a();
    a.j.a.m_2 consentSetup = browser.consentSetup;
    SharedPreferences gdprPrefs = gdpr.b;
    // The stored preferences must already be initialised before this runs, otherwise startup stops
    // here with an exception.
    if (gdprPrefs == null) {
      throw new RuntimeException("You have not initialised GDPR. Plase call 'GDPR.getInstance().init(context)' once from anywhere, preferable from your application.");
    }
    // Load the stored consent state once and cache it
    if (gdpr.d == null) {
      // Each value defaults to 0 when absent. The two ints are used as indexes into values(), so a
      // stored index outside those arrays throws.
      int consentIndex = gdprPrefs.getInt(gdpr.a.getString(R.string.gdpr_preference), 0);
      int locationIndex = gdpr.b.getInt(gdpr.a.getString(R.string.gdpr_preference_is_in_eea_or_unknown), 0);
      long date = gdpr.b.getLong(gdpr.a.getString(R.string.gdpr_preference_date), 0L);
      int appVersion = gdpr.b.getInt(gdpr.a.getString(R.string.gdpr_preference_app_version), 0);
      gdpr.d = new a.j.a.e(a.j.a.d.values()[consentIndex], a.j.a.j_2.values()[locationIndex], date, appVersion);
    }
    boolean checkCond;
    a.j.a.e consentState = gdpr.d;
    // Ordinal 0 always needs a check. Ordinal 1 needs one only when consentSetup.e and
    // consentSetup.d are both false, so 1 with e true gives false. Any other ordinal skips the
    // check.
    switch (consentState.a.ordinal()) {
      case 0:
        checkCond = true;
        break;
      case 1:
        checkCond = !consentSetup.e && !consentSetup.d;
        break;
      default:
        checkCond = false;
    }
    String.format("consent check needed: %b, current consent: %s", checkCond, consentState.a());
    if (checkCond) {
      // A non-empty j array or o collection starts an async task kept in gdpr.e. Otherwise the
      // dialog is shown directly.
      if (consentSetup.j.length > 0 || consentSetup.o.size() > 0) {
        (gdpr.e = new a.j.a.p.l_2<>(browser, consentSetup)).execute();
      } else {
        new ArrayList<>().clear();
        a.j.a.c dialogGdpr = a.j.a.c.a();
        a.j.a.m_2 dialogSetup = browser.consentSetup;
        FragmentManager fm = browser.getSupportFragmentManager();
        // Show the consent dialog only if it is not already shown
        if (fm.findFragmentByTag(a.j.a.h.class.getName()) == null) {
          // A NoSuchMethodError from the isStateSaved() check still shows the dialog. An
          // IllegalStateException on that fallback is swallowed.
          try {
            if (!fm.isStateSaved()) {
              dialogGdpr.c(fm, dialogSetup, location);
            }
          } catch (NoSuchMethodError ignored) {
            try {
              dialogGdpr.c(fm, dialogSetup, location);
            } catch (IllegalStateException illegalStateException) {
              // Ignored.
            }
          }
        }
      }
    } else {
      // With no check needed, the cached state goes straight to browser.d.
      browser.d(consentState, false);
    }

    // Defaults to -1 when no tab id was ever stored.
    MainBrowser.lastTabId = browser.prefs.getInt("tabId", -1);
    // The engine is stored as a string and parsed here, so a non-numeric value throws
    // NumberFormatException. A missing value gives 0.
    browser.onEngineSelected(Integer.parseInt(browser.prefs.getString(browser.getString(R.string.sp_search_engine), "0")));
    browser.homeList.setLayoutManager(new GridLayoutManager(browser, 4));
    // content_main inflates asynchronously, so BrowserViewSetup binds its views later, not before
    // the lines that follow.
    new AsyncLayoutInflater(browser).inflate(R.layout.content_main, null, new BrowserViewSetup(browser));
    browser.loadHomeTiles();
    browser.addressBarFragment = new SearchPanel();
    browser.addressBarFragment.hostBrowser = browser;
    // May be out of range for the current lists. It is reset to 0 below before it is used as an
    // index.
    browser.lastOpenTabIndex = browser.prefs.getInt("lastOpenTab", 0);
    browser.notificationsEnabled = browser.prefs.getBoolean("push", false);
    // The ad-blocking, redirect and Do Not Track flags start from the stored switches.
    new MenuActionHandler(browser).onMenuItemSelected(5);
    browser.tabManagerFragment = new TabManagerFragment();
    browser.tabManagerFragment.tabCallback = null;
    browser.tabManagerFragment.tabCallback = browser;
    browser.historyDao.openDatabase(true);
    HistoryDao historyDb = browser.historyDao;

    // Each saveRestoreTab row becomes one CounterHolder. The size of savedTabIds decides below
    // whether saved tabs are loaded. An empty cursor leaves the list empty.
    ArrayList<CounterHolder> tabs = new ArrayList<CounterHolder>();
    Cursor cursor = historyDb.database.query("saveRestoreTab", new String[]{"urlTab"}, null, null, null, null, null);
    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
      CounterHolder newTab = new CounterHolder();
      newTab.count = cursor.getInt(0);
      tabs.add(newTab);
    }
    cursor.close();
    // Static, so it is set before the branch below checks its size.
    MainBrowser.savedTabIds = tabs;
    browser.historyDao.dbHelper.close();
    // && binds tighter than ||, so this reads as savedState non-null and at least one of the two
    // tab lists non-empty. A null savedState always takes the else branch.
    if (savedState != null && DeckTabFragment.tabs.size() > 0 || savedState != null && SecretTabFragment.tabs.size() > 0) {
      if (browser.isPrivateMode()) {
        // Clamps a stale index: with 3 private tabs and a stored index of 5, tab 0 is used.
        if (browser.lastOpenTabIndex >= SecretTabFragment.tabs.size()) {
          browser.lastOpenTabIndex = 0;
        }
        browser.currentTab = SecretTabFragment.tabs.get(browser.lastOpenTabIndex);
      } else {
        if (browser.lastOpenTabIndex >= DeckTabFragment.tabs.size()) {
          browser.lastOpenTabIndex = 0;
        }
        browser.currentTab = DeckTabFragment.tabs.get(browser.lastOpenTabIndex);
      }
      // currentTab is null here only if the list holds a null entry. In that case both lists are
      // reset and tabs are loaded fresh.
      if (browser.currentTab != null) {
        browser.setCurrentTab(browser.currentTab);
      } else {
        SecretTabFragment.tabs.clear();
        DeckTabFragment.tabs.clear();
        if (browser.isPrivateMode()) {
          browser.lastOpenTabIndex = 0;
        }
        // Private mode, or no saved rows, opens a new tab after 100 ms. Otherwise the saved tabs
        // are restored.
        if (MainBrowser.savedTabIds.size() == 0 || browser.isPrivateMode()) {
          new Handler().postDelayed(new NewTabLoadTask(browser), 100);
        } else {
          browser.restoreTabsAsync();
        }
      }
    } else {
      SecretTabFragment.tabs.clear();
      DeckTabFragment.tabs.clear();
      // Same choice as above, but the delayed path posts PageLoadTask instead of NewTabLoadTask.
      if (MainBrowser.savedTabIds.size() == 0 || browser.isPrivateMode()) {
        new Handler().postDelayed(new PageLoadTask(browser), 100);
      } else {
        browser.restoreTabsAsync();
      }
    }

    // The divider stays visible unless the Dark Theme flag is stored as true.
    if (browser.prefs.getBoolean("Dark Theme", false)) {
      view.findViewById(R.id.divider10).setVisibility(View.GONE);
    }

    // Listeners are attached only after tabs are set up, so a tap cannot reach these handlers
    // before currentTab or the load task is in place.
    browser.urlText.setOnClickListener(new ToolbarClick(browser));
    browser.searchEngineIcon.setOnClickListener(new EnginePopupClickListener(browser));
    browser.qrScanButton.setOnClickListener(new QrScanClick(browser));
    browser.refreshButton.setOnClickListener(new ReloadButtonClick(browser));
    ActivityStyleUtils.resetStatusBarColor(browser);
  }
}
