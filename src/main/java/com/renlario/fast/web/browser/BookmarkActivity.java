package com.renlario.fast.web.browser;

import app.browser.ui.DeckTabFragment;
import app.browser.ui.EmptyPageChangeListener;
import app.browser.ui.SecretTabFragment;

import android.graphics.Color;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import j.b.c.j_2;
import j.n.b.c0;
import j.n.b.h0;
import j.n.b.m_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Two-page pager: page 0 holds SecretTabFragment, titled "Bookmarks", and page 1 holds
 * DeckTabFragment, titled "History".
 */
public class BookmarkActivity extends j_2 {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpage);
        // Both fragments are added before setAdapter, so the pager reports two pages when the tabs
        // are built.
        BookmarkPagerAdapter fragmentPagerAdapter = new BookmarkPagerAdapter(q());
        SecretTabFragment one = new SecretTabFragment();
        fragmentPagerAdapter.fragments.add(one);
        DeckTabFragment two = new DeckTabFragment();
        fragmentPagerAdapter.fragments.add(two);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(TabLayout.f(getResources().getColor(R.color.new_accent_color2), Color.GREEN));
        // Titles are set after setupWithViewPager because that call creates the tabs. Indices 0
        // and 1 must match the fragment order above.
        TabLayout.g tab = tabLayout.h(0);
        Objects.requireNonNull(tab).a("Bookmarks");
        TabLayout.g tab1 = tabLayout.h(1);
        Objects.requireNonNull(tab1).a("History");
        EmptyPageChangeListener pageChangeListener = new EmptyPageChangeListener(this);
        // The listener list S is created lazily if absent before the page-change listener is
        // added.
        if (viewPager.S == null) {
            viewPager.S = new ArrayList<>();
        }
        viewPager.S.add(pageChangeListener);
    }


    public class BookmarkPagerAdapter extends h0 {
        public final List<m_2> fragments = new ArrayList<>();

        public BookmarkPagerAdapter(c0 fm) {
            super(fm, 1);
        }

        @Override
        public m_2 e(int position) {
            // position must be within 0..fragments.size()-1.
            return fragments.get(position);
        }

        @Override
        public int c() {
            return fragments.size();
        }
    }

}
