/*
 * Handles a choice from one bookmark row's popup menu: delete, edit, select, or open in the
 * browser. It keeps the activity callback, the row position and the row's StringPair, all captured
 * when the menu was built. Every branch reads wrapper.activity.bookmarkItems at position, so the
 * list must still match the row that opened the menu. Delete and edit change the activity's list
 * and dialog fields directly.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.browser.menu.InputDialog;
import app.browser.model.StringPair;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;
import com.renlario.fast.web.browser.R;

public class BookmarkMenuClick implements PopupMenu.OnMenuItemClickListener {
  public final BookmarkActivityCallback wrapper;
  /**
   * Index into wrapper.activity.bookmarkItems. It is used for reads, while deletion from the list
   * goes through item.
   */
  public final int position;
  public final StringPair item;

  public BookmarkMenuClick(BookmarkActivityCallback wrapper, int position, StringPair item) {
    this.wrapper = wrapper;
    this.position = position;
    this.item = item;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.del:
        // The stored bookmark is deleted by the url at position before the list entry is removed.
        // After the removal on the next line, position could point at a different row.
        MockActivity.deleteBookmark(wrapper.activity.getApplicationContext(), wrapper.activity.bookmarkItems.get(position).url);
        wrapper.activity.bookmarkItems.remove(item);
        // When the last bookmark goes, the list view is hidden and the empty view shown. The
        // adapter is notified whether or not the list is empty.
        if (wrapper.activity.bookmarkItems.isEmpty()) {
          wrapper.activity.bookmarkList.setVisibility(View.GONE);
          wrapper.activity.noBookmarksView.setVisibility(View.VISIBLE);
        }
        wrapper.activity.adapter.notifyDataSetChanged();
        break;
      case R.id.edit:
        // The edit dialog is prefilled with the row's title and url, and
        // BookmarkEditListener gets position to apply the edit.
        wrapper.activity.confirmDialog = new InputDialog(wrapper.activity, "input", new BookmarkEditListener(this, position));
        wrapper.activity.confirmDialog.titleView.setText(wrapper.activity.getString(R.string.edit_bookmarks));
        wrapper.activity.confirmDialog.titleEdit.setText(wrapper.activity.bookmarkItems.get(position).title);
        wrapper.activity.confirmDialog.urlEdit.setText(wrapper.activity.bookmarkItems.get(position).url);
        wrapper.activity.confirmDialog.cancelButton.setText(wrapper.activity.getString(R.string.no));
        wrapper.activity.confirmDialog.okButton.setText(wrapper.activity.getString(R.string.yes));
        wrapper.activity.confirmDialog.checkBox.setText(wrapper.activity.getString(R.string.add_to_homepage));
        wrapper.activity.confirmDialog.dialog.show();
        break;
      case R.id.select:
        // Selection is toggled only when nothing is selected yet. The url is added to selectedUrls
        // and currentItem is set in every case.
        if (wrapper.activity.adapter.getSelectedCount() == 0) {
          MockActivity.toggleBookmarkSelection(wrapper.activity, position);
        }
        wrapper.activity.selectedUrls.add(wrapper.activity.bookmarkItems.get(position).url);
        wrapper.activity.currentItem = wrapper.activity.bookmarkItems.get(position);
        break;
      case R.id.open_in:
        // Starts MainBrowser in a new task with a custom action and the bookmark url as
        // EXTRA_TEXT, then finishes this activity.
        Intent intent = new Intent(
          wrapper.activity,
          MainBrowser.class
        );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
        intent.putExtra(Intent.EXTRA_TEXT, wrapper.activity.bookmarkItems.get(position).url);
        wrapper.activity.startActivity(intent);
        wrapper.activity.finish();
        break;
    }
    // True is returned for every id, including ids no case matches, so each click counts as
    // handled.
    return true;
  }
}
