package app.browser.ui;

import androidx.viewpager.widget.ViewPager;

import com.renlario.fast.web.browser.BookmarkActivity;

/**
 * All three callbacks are empty, and the constructor argument is not kept.
 */
public class EmptyPageChangeListener implements ViewPager.i_2 {

    public EmptyPageChangeListener(BookmarkActivity bookmarkActivity) {
    }

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void b(int i) {

    }

    @Override
    public void c(int i) {

    }
}
