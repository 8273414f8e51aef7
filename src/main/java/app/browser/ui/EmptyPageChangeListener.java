/*
 * Implements every ViewPager page-change callback as a no-op, so attaching it has no effect on
 * paging.
 */
package app.browser.ui;

import androidx.viewpager.widget.ViewPager;

import com.renlario.fast.web.browser.BookmarkActivity;

public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The BookmarkActivity argument is accepted but not stored.
     */
    public EmptyPageChangeListener(BookmarkActivity bookmarkActivity) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
