package app.browser.navigation.task;

import app.browser.adapters.BookmarkAdapter;
import app.browser.model.StringPair;
import app.browser.navigation.db.HistoryDbHelper;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a bulk action to the bookmark list: mode 0 selects all, 1 clears the selection, 2
 * deletes the selected rows and their stored bookmarks.
 */
public class BookmarkSelectionTask extends AsyncTask<Void, Integer, Void> {
    public BookmarkAdapter adapter;
    public int mode;
    public androidx.appcompat.view.ActionMode listener;
    public List<String> urls;

    public List<StringPair> items;

    public BookmarkSelectionTask(List<StringPair> items, BookmarkAdapter adapter, List<String> urls, int mode, androidx.appcompat.view.ActionMode listener) {
        this.items = items;
        this.adapter = adapter;
        this.urls = urls;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... params) {

        // Only the stored bookmarks are deleted here; the adapter's list and selection change in
        // onPostExecute, on the UI thread that draws them.
        if (mode == 2) {
            HistoryDbHelper dbHelper = new HistoryDbHelper(adapter.context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (int i = 0; i < urls.size(); i++) {
                String id = urls.get(i);
                // Null or blank URLs are skipped, and the rest are trimmed and bound as a
                // parameter, so quotes in a URL need no escaping.
                if (id != null && !id.trim().isEmpty()) {
                    String deleteQuery = "DELETE FROM bookmarks WHERE b_url = ?";
                    db.execSQL(deleteQuery, new Object[]{id.trim()});
                }
            }
            dbHelper.close();
        }

        return null;
    }

    @Override
        public void onPostExecute(Void result) {
        super.onPostExecute(result);
        switch (mode) {
            case 0:
                // Selection keys are indexes into items, and each bookmark's url goes
                // into urls; running mode 0 twice adds every URL again.
                for (int i = 0; i < items.size(); i++) {
                    adapter.selectedItems.put(i, true);
                    urls.add(items.get(i).url);
                }
                break;

            case 1:
                adapter.selectedItems.clear();
                urls.clear();
                break;
            case 2:
                // Keys are copied out first so the removal loop below reads a fixed list instead
                // of the live selection map.
                List<Integer> selected = new ArrayList<>(adapter.selectedItems.size());
                for (int i = 0; i < adapter.selectedItems.size(); i++) {
                    selected.add(adapter.selectedItems.keyAt(i));
                }
                // Remove from the highest position down so the remaining positions stay valid
                for (int i = selected.size() - 1; i >= 0; i--) {
                    // Kept as an int so List.remove(int) removes by index; passing the Integer
                    // would remove by value instead.
                    int position = selected.get(i);
                    adapter.items.remove(position);
                    adapter.selectedPosition = -1;
                }
                break;

        }
        adapter.notifyDataSetChanged();
        int selectCount = adapter.getSelectedCount();
        listener.setTitle(selectCount + " Selected");
        listener.invalidate();
        // The finish() call follows clearing or deleting only, never select-all.
        if (mode == 1 || mode == 2) {
            listener.finish();
        }

    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

}
