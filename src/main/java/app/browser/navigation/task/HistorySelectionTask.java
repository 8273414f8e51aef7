/*
 * Runs a select-all, clear or delete action on the history list from an action mode, chosen by
 * mode: 0 selects everything, 1 clears the selection, 2 deletes the collected addresses.
 * doInBackground touches only the database, and only for mode 2, while onPostExecute changes the
 * adapter's selection and items on the UI thread. The adapter's selectedItems and the urls list
 * are shared with the caller and changed in place. Every mode ends by refreshing the adapter and
 * writing the selected count into the action mode's title, and only modes 1 and 2 close it.
 */
package app.browser.navigation.task;

import app.browser.adapters.HistoryAdapter;
import app.browser.model.RecentSite;
import app.browser.navigation.db.HistoryDao;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class HistorySelectionTask extends AsyncTask<Void, Integer, Void> {
    public HistoryAdapter adapter;
    public int mode;
    public androidx.appcompat.view.ActionMode listener;
    public List<String> urls;
    public HistoryDao dbHelper;
    public List<RecentSite> items;

    public HistorySelectionTask(List<RecentSite> items, HistoryAdapter adapter, List<String> urls, int mode, HistoryDao dbHelper, androidx.appcompat.view.ActionMode listener) {
        this.items = items;
        this.adapter = adapter;
        this.urls = urls;
        this.mode = mode;
        this.dbHelper = dbHelper;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... params) {

        // Only the stored history is deleted here; the adapter's list and selection change in
        // onPostExecute, on the UI thread that draws them.
        if (mode == 2) {
            // The database is opened before the loop and closed after it; deleteHistory runs
            // against that open connection for each address in urls.
            dbHelper.openDatabase(true);
            for (int i = 0; i < urls.size(); i++) {
                String id = urls.get(i);
                dbHelper.deleteHistory(id);
            }
            dbHelper.dbHelper.close();
        }

        return null;
    }

    @Override
        public void onPostExecute(Void result) {
        super.onPostExecute(result);
        switch (mode) {
            case 0:
                for (int i = 0; i < items.size(); i++) {
                    adapter.selectedItems.put(i, true);
                    // urls collects each site's address, and mode 2 passes those strings to
                    // deleteHistory.
                    urls.add(items.get(i).address);
                }
                break;

            case 1:
                adapter.selectedItems.clear();
                urls.clear();
                break;
            case 2:
                // The selected positions are copied out first, because the removal loop below
                // changes adapter.items while the keys are read.
                List<Integer> selected = new ArrayList<>(adapter.selectedItems.size());
                for (int i = 0; i < adapter.selectedItems.size(); i++) {
                    selected.add(adapter.selectedItems.keyAt(i));
                }
                // Remove from the highest position down so the remaining positions stay valid
                for (int i = selected.size() - 1; i >= 0; i--) {
                    int position = selected.get(i);
                    // position is a primitive int, so this picks List.remove(int index), not
                    // remove(Object).
                    adapter.items.remove(position);
                    adapter.selectedPosition = -1;
                }
                break;

        }
        adapter.notifyDataSetChanged();
        // The count is read after the switch, so mode 1 shows 0 and mode 0 shows the count after
        // selecting everything.
        int selectCount = adapter.getSelectedCount();
        listener.setTitle(selectCount + " Selected");
        listener.invalidate();
        if (mode == 1 || mode == 2) {
            listener.finish();
        }

    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

}
