package app.browser.ui;

import android.content.ContentValues;

import app.browser.menu.InputDialog;
import app.browser.menu.UrlBuilder;
import app.browser.navigation.db.HistoryDao;
import com.renlario.fast.web.browser.MockActivity;

/**
 * Handles the bookmark dialog result for one row; position must be a valid index into
 * bookmarkItems.
 */
public final class TabActionListener implements InputDialog.ResultListener {

    public final BookmarkMenuClick owner;
    public final int             position;

    public TabActionListener(BookmarkMenuClick owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onResult(int i) {
        BookmarkMenuClick owner = this.owner;
        int position = this.position;
        // Any result other than 1 does nothing.
        if (i == 1) {
            MockActivity activity = owner.parent.activity;
            // Any row with the same formatted title is removed before the insert, so one row per
            // title is kept.
            if (activity.currentItem.bookmarked) {
                activity.historyDao.open(true);
                MockActivity current = owner.parent.activity;
                if (current.historyDao.exists(UrlBuilder.formatTitle(current, current.currentItem.getTitle()))) {
                    MockActivity target = owner.parent.activity;
                    target.historyDao.remove(UrlBuilder.formatTitle(target, target.currentItem.getTitle()));
                }
                MockActivity source = owner.parent.activity;
                String title = UrlBuilder.formatTitle(source, source.currentItem.getTitle());
                String url = owner.parent.activity.currentItem.getUrl();
                HistoryDao dao = owner.parent.activity.historyDao;
                ContentValues values = new ContentValues();
                values.put("title", title);
                values.put("URL", url);
                // ordinal is stored as SQL NULL.
                values.put("ordinal", (String) null);
                dao.database.insert("bookDb", null, values);
                // The helper is closed after the single insert; the DAO is reopened on the next
                // use.
                owner.parent.activity.historyDao.helper.close();
            } else {
                // Replaces the entry at position: the old URL is deleted, then the current page is
                // saved.
                MockActivity.deleteEntry(activity.getApplicationContext(), owner.parent.activity.bookmarkItems.get(position).url);
                MockActivity.saveEntry(owner.parent.activity.getApplicationContext(), owner.parent.activity.currentItem.getUrl(), owner.parent.activity.currentItem.getTitle());
                MockActivity refreshed = owner.parent.activity;
                refreshed.loadEntries();
                // The adapter gets the reloaded list before it is notified.
                refreshed.adapter.items = refreshed.bookmarkItems;
                owner.parent.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
