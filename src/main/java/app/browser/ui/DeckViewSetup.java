/*
 * Completes the tab switcher once its layout is inflated. The tab area is attached to the
 * activity, and a pager adapter gets the normal list first and the private list second. A
 * TabLayout is then linked to that pager and labeled, the toolbar icons are stored on the
 * activity, and the status bar takes the tab background color.
 */
package app.browser.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.browser.adapters.TabPagerAdapter;
import com.renlario.fast.web.browser.DeckViewActivity;
import com.renlario.fast.web.browser.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Builds the tab switcher: the pager holding the normal and private tab lists, plus the bottom bar.
 * Every click goes to the activity.
 */
public final class DeckViewSetup implements AsyncLayoutInflater.OnInflateFinishedListener {
  public final DeckViewActivity activity;

  public DeckViewSetup(DeckViewActivity act) {
    activity = act;
  }

  @Override
  public final void onInflateFinished(
    View normalView, 
    int resid, 
    ViewGroup parent) {

    LinearLayout coveredDeckLayout =
      normalView.findViewById(R.id.tab_for);

    // This is attached before the pager lookup below, which searches the activity's window rather
    // than normalView, so a pager inside this layout can be found.
    activity.tabContentLayout.addView(coveredDeckLayout);

    TabPagerAdapter tabPagerAdapter =
      new TabPagerAdapter(activity.getSupportFragmentManager());

    activity.privateTabsFragment = new SecretTabFragment();
    activity.normalTabsFragment = new DeckTabFragment();

    // The insertion order sets the page indexes: page 0 holds the normal tabs and page 1 the
    // private tabs, matching the labels set below.
    tabPagerAdapter.fragments.add(activity.normalTabsFragment);
    tabPagerAdapter.fragments.add(activity.privateTabsFragment);

    activity.tabPager =
      activity.findViewById(R.id.viewPager);
    activity.tabPager =
      activity.findViewById(R.id.viewPager);
    activity.tabPager.setAdapter(tabPagerAdapter);

    TabLayout tabLayout =
      normalView.findViewById(R.id.tabLayout);
    tabLayout.setupWithViewPager(activity.tabPager);
    tabLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_bg));
    tabLayout.setTabTextColors(
      activity.getResources().getColor(R.color.white_color),
      activity.getResources().getColor(R.color.white_color)
    );

    // getTabAt(0) and getTabAt(1) exist only after setupWithViewPager has built one tab per
    // adapter page, so these lines must follow it. The texts set here replace any titles taken
    // from the adapter.
    tabLayout.getTabAt(0).setText("Normal");
    tabLayout.getTabAt(1).setText("Private");

    activity.backButton =
     normalView.findViewById(R.id.addTab);
    activity.homeIcon = 
     normalView.findViewById(R.id.clear_al);
    activity.newTabIcon = 
     normalView.findViewById(R.id.cancelTab);
    activity.closeIcon = 
     normalView.findViewById(R.id.incognito_mode);

    LinearLayout bottomNav =
      normalView.findViewById(R.id.b_nav);

    ImageView moreButton =
      normalView.findViewById(R.id.more);
    // Each of these six views passes its clicks to the activity, which must implement
    // View.OnClickListener and tell them apart by view.
    moreButton.setOnClickListener(activity);
    bottomNav.setOnClickListener(activity);
    activity.backButton.setOnClickListener(activity);
    activity.homeIcon.setOnClickListener(activity);
    activity.closeIcon.setOnClickListener(activity);
    activity.newTabIcon.setOnClickListener(activity);

    activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.tab_bg));
  }
}
