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
 * Builds the tab switcher: a pager holding the normal and private tab lists, plus the bottom bar.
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
    int width, 
    ViewGroup parent) {
    DeckViewActivity a = activity;

    LinearLayout coveredDeckLayout =
      normalView.findViewById(R.id.tab_for);

    a.tabContentLayout.addView(coveredDeckLayout);

    TabPagerAdapter tabPagerAdapter =
      new TabPagerAdapter(a.getSupportFragmentManager());

    a.privateTabsFragment = new SecretTabFragment();
    a.normalTabsFragment = new DeckTabFragment();

    // Order matters: the normal list is page 0 and the private list is page 1, matching the labels
    // set below.
    tabPagerAdapter.fragments.add(a.normalTabsFragment);
    tabPagerAdapter.fragments.add(a.privateTabsFragment);

    a.tabPager =
      a.findViewById(R.id.viewPager);
    a.tabPager =
      a.findViewById(R.id.viewPager);
    a.tabPager.setAdapter(tabPagerAdapter);

    TabLayout tabLayout =
      normalView.findViewById(R.id.tabLayout);
    tabLayout.setupWithViewPager(a.tabPager);
    tabLayout.setBackgroundColor(a.getResources().getColor(R.color.tab_bg));
    tabLayout.setTabTextColors(
      a.getResources().getColor(R.color.white_color),
      a.getResources().getColor(R.color.white_color)
    );

    // Indexes 0 and 1 follow the adapter order above. These calls come after setupWithViewPager.
    tabLayout.getTabAt(0).setText("Normal");
    tabLayout.getTabAt(1).setText("Private");

    a.backButton =
     normalView.findViewById(R.id.addTab);
    a.homeIcon = 
     normalView.findViewById(R.id.clear_al);
    a.newTabIcon = 
     normalView.findViewById(R.id.cancelTab);
    a.closeIcon = 
     normalView.findViewById(R.id.incognito_mode);

    LinearLayout bottomNav =
      normalView.findViewById(R.id.b_nav);

    ImageView moreButton =
      normalView.findViewById(R.id.more);
    // All these views share the activity as click listener, so the activity must tell them apart
    // by view.
    moreButton.setOnClickListener(a);
    bottomNav.setOnClickListener(a);
    a.backButton.setOnClickListener(a);
    a.homeIcon.setOnClickListener(a);
    a.closeIcon.setOnClickListener(a);
    a.newTabIcon.setOnClickListener(a);

    // The status bar colour matches the tab layout background.
    a.getWindow().setStatusBarColor(a.getResources().getColor(R.color.tab_bg));
  }
}
