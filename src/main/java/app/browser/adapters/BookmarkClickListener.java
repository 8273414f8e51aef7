/*
 * Handles a tap on a bookmark row and does nothing while the adapter has no callbacks. Otherwise
 * callbacks must be a BookmarkActivityCallback, whose activity supplies the selection state. In
 * selection mode the tap toggles the row's selection, redraws the row and adds or removes its url
 * in the activity's selectedUrls. With nothing selected it opens MainBrowser on the bookmark's url
 * and finishes the bookmarks screen.
 */
package app.browser.adapters;

import android.content.Intent;
import android.view.View;

import app.browser.ui.BookmarkActivityCallback;
import app.browser.model.StringPair;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;

public class BookmarkClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final BookmarkAdapter.BookmarkViewHolder holder;
    public final int position;

    public BookmarkClickListener(BookmarkAdapter adapter, BookmarkAdapter.BookmarkViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.callbacks == null) return;
        final BookmarkAdapter.BookmarkViewHolder holder = this.holder;
        final StringPair item = adapter.items.get(this.position);
        final int position = this.position;
        // A callbacks object of any other type throws ClassCastException here.
        BookmarkActivityCallback wrapper = (BookmarkActivityCallback) adapter.callbacks;
        // The mode is read from the activity's adapter, not from the adapter this listener was
        // built with.
        if (wrapper.activity.adapter.getSelectedCount() > 0) {
            // in selection mode a click toggles the entry
            MockActivity.toggleBookmarkSelection(wrapper.activity, position);
            wrapper.activity.adapter.updateSelection(holder, position);
            MockActivity activity = wrapper.activity;
            // selectedUrls is updated after the toggle so it stays in step with the selection,
            // matched by url rather than by position.
            if (activity.selectedUrls.contains(activity.bookmarkItems.get(position).url)) {
                MockActivity current = wrapper.activity;
                current.selectedUrls.remove(current.bookmarkItems.get(position).url);
            } else {
                MockActivity current = wrapper.activity;
                current.selectedUrls.add(current.bookmarkItems.get(position).url);
            }
        } else {
            // MainBrowser receives action "hist" with the url in EXTRA_TEXT.
            Intent intent = new Intent(wrapper.activity, MainBrowser.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("hist");
            intent.putExtra(Intent.EXTRA_TEXT, wrapper.activity.bookmarkItems.get(position).url);
            wrapper.activity.startActivity(intent);
            // Finishing here closes the bookmarks screen so that going back does not return to it.
            wrapper.activity.finish();
        }
    }
}
