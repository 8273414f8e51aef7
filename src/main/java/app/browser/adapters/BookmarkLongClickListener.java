/*
 * Handles a long press on a bookmark row, and acts only when nothing is selected yet. It turns on
 * the activity's actionModeActive, selects and redraws this row, adds its url to selectedUrls and
 * records the bookmark as currentItem. During an existing selection the press is still consumed
 * but changes nothing.
 */
package app.browser.adapters;

import android.view.View;

import app.browser.ui.BookmarkActivityCallback;
import app.browser.model.StringPair;

import com.renlario.fast.web.browser.MockActivity;

public class BookmarkLongClickListener implements View.OnLongClickListener {
    public final BookmarkAdapter adapter;
    public final BookmarkAdapter.BookmarkViewHolder holder;
    public final int position;

    public BookmarkLongClickListener(BookmarkAdapter adapter, BookmarkAdapter.BookmarkViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Uses this adapter's count, while the click listener checks activity.adapter.
        if (adapter.getSelectedCount() == 0) {
            final BookmarkAdapter adapter = this.adapter;
            final BookmarkAdapter.BookmarkViewHolder holder = this.holder;
            final StringPair item = adapter.items.get(this.position);
            final int position = this.position;
            // Unlike the click listener, this does not check callbacks for null, so callbacks must
            // be set before any long press.
            BookmarkActivityCallback wrapper = (BookmarkActivityCallback) adapter.callbacks;
            // a long click starts selection mode with this entry selected
            MockActivity activity = wrapper.activity;
            activity.actionModeActive = true;
            MockActivity.toggleBookmarkSelection(activity, position);
            wrapper.activity.adapter.updateSelection(holder, position);
            MockActivity current = wrapper.activity;
            current.selectedUrls.add(current.bookmarkItems.get(position).url);
            MockActivity latest = wrapper.activity;
            latest.currentItem = latest.bookmarkItems.get(position);
        }
        // Returning true consumes the long press, so the row's click listener does not also fire
        // and toggle the row back.
        return true;
    }
}
