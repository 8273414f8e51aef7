package app.browser.adapters;

import android.view.View;

import app.browser.ui.ActivityWrapper;
import app.browser.ui.BookmarkMenuClick;
import app.browser.model.StringPair;

import com.renlario.fast.web.browser.R;

import j.b.h.r0;

/**
 * Options button of a bookmark row. It opens the row's menu for the item at the bind-time
 * position.
 */
public class HistoryMenuClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final int position;

    public HistoryMenuClickListener(BookmarkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until callbacks is set.
        if (adapter.callbacks == null) return;
        // Read at click time by the position captured when the row was bound.
        final StringPair item = adapter.items.get(this.position);
        final int position = this.position;
        ActivityWrapper wrapper = (ActivityWrapper) adapter.callbacks;
        // the options menu is only offered while nothing is selected
        if (wrapper.activity.adapter.getSelectedCount() <= 0) {
            r0 popupMenu = new r0(wrapper.activity, view);
            popupMenu.a().inflate(R.menu.pop_up_menu, popupMenu.b);
            popupMenu.d = new BookmarkMenuClick(wrapper, position, item);
            popupMenu.b();
        }
    }
}
