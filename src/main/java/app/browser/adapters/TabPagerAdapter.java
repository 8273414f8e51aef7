package app.browser.adapters;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends j.n.b.h0 {

    /**
     * Pages are read by index from this list, so its order is the page order.
     */
    public final List<j.n.b.m_2> fragments = new ArrayList<>();

    public TabPagerAdapter(j.n.b.c0 fm) {
        super(fm, 1);
    }

    @Override
    public j.n.b.m_2 e(int i) {
        return fragments.get(i);
    }

    @Override
    public int c() {
        return fragments.size();
    }
}
