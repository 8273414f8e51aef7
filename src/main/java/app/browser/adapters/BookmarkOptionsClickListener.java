/*
 * Shows the options popup for one bookmark row when its options button is tapped, but only while
 * the bookmark list has no selection. The menu is inflated from pop_up_menu and anchored to the
 * tapped button. Its item clicks go to a BookmarkMenuClick that carries the callback, the row's
 * position and its StringPair.
 */
package app.browser.adapters;

import android.view.View;

import app.browser.ui.BookmarkActivityCallback;
import app.browser.ui.BookmarkMenuClick;
import app.browser.model.StringPair;

import androidx.appcompat.widget.PopupMenu;

import com.renlario.fast.web.browser.R;

/**
 * Options button of a bookmark row. It opens the row's menu for the item at the bind-time
 * position.
 */
public class BookmarkOptionsClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    /**
     * Captured at bind time, so it indexes items as the list stands at click time; rebinding the
     * row is what refreshes it.
     */
    public final int position;

    public BookmarkOptionsClickListener(BookmarkAdapter adapter, int position) {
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
        // The callbacks must be a BookmarkActivityCallback, or the cast throws ClassCastException;
        // its activity supplies both the selection count and the popup's context.
        BookmarkActivityCallback wrapper = (BookmarkActivityCallback) adapter.callbacks;
        // the options menu is only offered while nothing is selected
        if (wrapper.activity.adapter.getSelectedCount() <= 0) {
            PopupMenu popupMenu = new PopupMenu(wrapper.activity, view);
            popupMenu.getMenuInflater().inflate(R.menu.pop_up_menu, popupMenu.getMenu());
            // The position and item are handed over here so the chosen entry acts on this row, not
            // on whatever the adapter shows later.
            popupMenu.setOnMenuItemClickListener(new BookmarkMenuClick(wrapper, position, item));
            popupMenu.show();
        }
    }
}
