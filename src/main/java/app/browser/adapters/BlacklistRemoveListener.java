/*
 * Removes one blocked domain when clicked. It deletes the domain from black_list_table, drops it
 * from DialogHelper.blockedDomains and from the adapter's items, then switches the
 * BlacklistActivity between its list and its empty view. The adapter's callbacks object must be
 * that BlacklistActivity, since it is cast to one to reach those views.
 */
package app.browser.adapters;

import app.browser.dialogs.DialogHelper;
import app.browser.navigation.db.HistoryDbHelper;
import app.browser.model.ValueHolder;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.renlario.fast.web.browser.BlacklistActivity;

import java.util.List;

public final class BlacklistRemoveListener implements View.OnClickListener {
    public final BlacklistAdapter owner;
    public final int position;


    @Override
    public final void onClick(View v) {
        BlacklistAdapter adapter = this.owner;
        int i = this.position;
        HistoryDbHelper dbHelper = new HistoryDbHelper(v.getContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // A null or empty domain skips the SQL delete, but the row is still removed from
        // blockedDomains and from the list below.
        String domain = adapter.items.get(i).value;
        if (!(domain == null || domain.equals(""))) {
            database.execSQL("DELETE FROM black_list_table WHERE black_domain = ?", new Object[]{domain});
        }
        dbHelper.close();
        DialogHelper.blockedDomains.remove(domain);
        adapter.items.remove(i);
        BlacklistAdapter.BlacklistCallbacks callbacks = adapter.callbacks;
        List<ValueHolder> list = adapter.items;
        // callbacks must be the BlacklistActivity itself, or this cast throws.
        BlacklistActivity blackListActivity = (BlacklistActivity) callbacks;
        // An empty list hides the recycler and the add button and shows the empty view; any
        // remaining row brings the recycler and add button back.
        if (list.isEmpty()) {
            blackListActivity.blacklistRecycler.setVisibility(View.GONE);
            blackListActivity.emptyView.setVisibility(View.VISIBLE);
            blackListActivity.addButton.setVisibility(View.GONE);
        } else {
            blackListActivity.blacklistRecycler.setVisibility(View.VISIBLE);
            blackListActivity.emptyView.setVisibility(View.GONE);
            blackListActivity.addButton.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public BlacklistRemoveListener(BlacklistAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }
}
