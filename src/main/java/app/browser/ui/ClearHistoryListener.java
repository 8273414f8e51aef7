/*
 * Clears the recent-search list when the dialog result is 1. It deletes every row of recent_table,
 * empties the in-memory list and refreshes its adapter, so the shown list matches the table.
 */
package app.browser.ui;

import app.browser.menu.InputDialog;

public final class ClearHistoryListener implements InputDialog.ResultListener {
        public final SearchPanel panel;
        public ClearHistoryListener(SearchPanel panel) {
            this.panel = panel;
        }
        @Override
        public final void onResult(int selection) {
            // Any other selection leaves both the table and the list untouched.
            if (selection == 1) {
                panel.historyDb.openDatabase(true);
                panel.historyDb.database.execSQL("DELETE FROM recent_table");
                panel.recentItems.clear();
                panel.recentAdapter.notifyDataSetChanged();
                panel.historyDb.dbHelper.close();
                panel.selectionMode = false;
            }
        }
    }
