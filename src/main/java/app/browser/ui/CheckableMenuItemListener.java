/*
 * Toggles select-all for bookmarks in an action mode. Each click flips callback.allSelected, swaps
 * the menu icon, and runs a BookmarkSelectionTask over the outer activity's bookmark items,
 * adapter, selected URLs and action mode. Mode 1 is passed when clearing the selection and mode 0
 * when selecting all.
 */
package app.browser.ui;

import android.view.MenuItem;

import app.browser.navigation.task.BookmarkSelectionTask;
import com.renlario.fast.web.browser.MockActivity;
import com.renlario.fast.web.browser.R;

public final class CheckableMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MockActivity.BookmarkActionModeCallback callback;

    public CheckableMenuItemListener(MockActivity.BookmarkActionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (callback.allSelected) {
            callback.allMenuItem.setIcon(R.drawable.ic_unchecked);
            callback.allSelected = false;
            new BookmarkSelectionTask(
                    callback.outer.bookmarkItems,
                    callback.outer.adapter,
                    callback.outer.selectedUrls,
                    1,
                    callback.outer.actionMode).execute(new Void[0]);
        } else {
            callback.allSelected = true;
            callback.allMenuItem.setIcon(R.drawable.ic_check_circle);
            new BookmarkSelectionTask(
                    callback.outer.bookmarkItems,
                    callback.outer.adapter,
                    callback.outer.selectedUrls,
                    0,
                    callback.outer.actionMode).execute(new Void[0]);
            // Both branches return false, so the click is not reported as consumed.
            return false;
        }
        return false;
    }
}
