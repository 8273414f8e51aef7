package app.browser.ui;

import android.view.MenuItem;

import app.browser.navigation.task.BookmarkSelectionTask;
import com.renlario.fast.web.browser.MockActivity;
import com.renlario.fast.web.browser.R;

/**
 * Toggles "select all" in the bookmark action mode.
 */
public final class CheckableMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MockActivity.BookmarkActionModeCallback holder;

    public CheckableMenuItemListener(MockActivity.BookmarkActionModeCallback holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (holder.allSelected) {
            holder.allMenuItem.setIcon(R.drawable.ic_unchecked);
            holder.allSelected = false;
            // Mode 1 runs when clearing the selection and mode 0 when selecting all. The flag and
            // icon change before the task starts.
            new BookmarkSelectionTask(
                    holder.outer.bookmarkItems,
                    holder.outer.adapter,
                    holder.outer.selectedUrls,
                    1,
                    holder.outer.actionMode).execute(new Void[0]);
        } else {
            holder.allSelected = true;
            holder.allMenuItem.setIcon(R.drawable.ic_check_circle);
            new BookmarkSelectionTask(
                    holder.outer.bookmarkItems,
                    holder.outer.adapter,
                    holder.outer.selectedUrls,
                    0,
                    holder.outer.actionMode).execute(new Void[0]);
            return false;
        }
        return false;
    }
}
