/*
 * Two-page pager screen: a FragmentPagerAdapter holds SecretTabFragment at index 0 and
 * DeckTabFragment at index 1, and TabLayout builds one tab per page from it. The tab labels are
 * then set by position, "Bookmarks" on the first and "History" on the second, so which page gets
 * which label follows the order of the two add calls.
 */
package com.renlario.fast.web.browser;

import app.browser.ui.DeckTabFragment;
import app.browser.ui.EmptyPageChangeListener;
import app.browser.ui.SecretTabFragment;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookmarkActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpage);
        // Both fragments are added before setAdapter, so the pager reports 2 pages when the tabs
        // are built.
        BookmarkPagerAdapter fragmentPagerAdapter = new BookmarkPagerAdapter(getSupportFragmentManager());
        SecretTabFragment privateTabsFragment = new SecretTabFragment();
        fragmentPagerAdapter.fragments.add(privateTabsFragment);
        DeckTabFragment normalTabsFragment = new DeckTabFragment();
        fragmentPagerAdapter.fragments.add(normalTabsFragment);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs use new_accent_color2 and the selected tab is green.
        tabLayout.setTabTextColors(getResources().getColor(R.color.new_accent_color2), Color.GREEN);
        // Non-null because setupWithViewPager made one tab per page, two here; adding, removing or
        // reordering a fragment changes which page each label lands on.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        Objects.requireNonNull(firstTab).setText("Bookmarks");
        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        Objects.requireNonNull(secondTab).setText("History");
        EmptyPageChangeListener pageChangeListener = new EmptyPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * Serves pages straight from the fragments list by index, so the list must be filled before
     * the adapter is attached; a position outside the list makes getItem throw
     * IndexOutOfBoundsException.
     */
    public class BookmarkPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public BookmarkPagerAdapter(FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; the
            // other page stays at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
