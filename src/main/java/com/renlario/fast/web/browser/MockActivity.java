/*
 * Shows saved bookmarks in a list and lets the user select them in an action mode; its static
 * helpers also write and delete rows of the bookmarks table directly. onCreate loads the list
 * through DatabaseHolder.instance and hands it to BookmarkAdapter, whose selectedItems hold the
 * selection state. toggleBookmarkSelection starts the mode on the first toggle and keeps the title
 * and select-all icon current. BookmarkActionModeCallback marks the mode active, runs the row
 * actions and resets the selection when the mode ends. Deletion runs BookmarkSelectionTask on the
 * shared list, adapter, selected URLs and mode.
 */
package com.renlario.fast.web.browser;

import app.browser.adapters.BookmarkAdapter;
import app.browser.menu.InputDialog;
import app.browser.model.StringPair;
import app.browser.navigation.db.HistoryDao;
import app.browser.navigation.db.HistoryDbHelper;
import app.browser.navigation.task.BookmarkSelectionTask;
import app.browser.settings.ActivityStyleUtils;
import app.browser.ui.BookmarkActivityCallback;
import app.browser.ui.CheckableMenuItemListener;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.data.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MockActivity extends ActivityCreator {

    public static final int DEFAULT_SELECTION = 0;
    public BookmarkAdapter adapter;
    /**
     * Set true in onCreateActionMode and false in onDestroyActionMode; onBackPressed reads it.
     */
    public boolean actionModeActive;
    /**
     * Null while no mode is shown; toggleBookmarkSelection starts a mode only then.
     */
    public androidx.appcompat.view.ActionMode actionMode;
    public BookmarkActionModeCallback actionModeCallback;
    /**
     * After onCreate this is the same list object the adapter holds, and BookmarkSelectionTask
     * receives it too when deleting.
     */
    public List<StringPair> bookmarkItems;
    /**
     * Passed to BookmarkSelectionTask on delete and emptied when the mode ends.
     */
    public List<String> selectedUrls;
    public RecyclerView bookmarkList;
    public TextView noBookmarksView;
    public StringPair currentItem;
    public InputDialog confirmDialog;
    public HistoryDao bookmarkDatabase;
    public SharedPreferences defaultPreferences;

    /**
     * Flips one row's selection and starts an action mode on the first call. When nothing is left
     * selected, the mode ends and the method returns before touching the title. All rows count as
     * selected when the count equals bookmarkItems.size(), since this list has no header rows;
     * with 3 bookmarks, the third pick sets the check icon and allSelected.
     */
    public static void toggleBookmarkSelection(MockActivity activity, int position) {
        if (activity.actionMode == null) {
            activity.actionMode = activity.startSupportActionMode(activity.actionModeCallback);
        }
        activity.adapter.selectedPosition = position;
        SparseBooleanArray adapterItems = activity.adapter.selectedItems;
        // A missing position reads as false; delete, rather than storing false, leaves only
        // selected positions in the array.
        if (adapterItems.get(position, false)) {
            adapterItems.delete(position);
        } else {
            adapterItems.put(position, true);
        }
        int checkedCount = activity.adapter.getSelectedCount();
        if (checkedCount == 0) {
            activity.actionMode.finish();
            return;
        }
        if (checkedCount == activity.bookmarkItems.size()) {
            activity.actionModeCallback.allMenuItem.setIcon(R.drawable.ic_check_circle);
            activity.actionModeCallback.allSelected = true;
        } else {
            activity.actionModeCallback.allSelected = false;
            activity.actionModeCallback.allMenuItem.setIcon(R.drawable.ic_unchecked);
        }
        // Example: one checked row gives the title "1 selected"; invalidate() then asks the
        // callback to prepare the menu again.
        activity.actionMode.setTitle(checkedCount + " selected");
        activity.actionMode.invalidate();
    }
    /**
     * Removes every row whose b_url equals the trimmed URL, passed as a bound argument rather than
     * put into the SQL text. A null or blank URL only opens and closes the helper.
     */
    public static void deleteBookmark(Context context, String url) {
        HistoryDbHelper histDbHelper = new HistoryDbHelper(context);
        SQLiteDatabase db = histDbHelper.getWritableDatabase();

        if (url != null && !url.trim().isEmpty()) {
            db.execSQL("DELETE FROM bookmarks WHERE b_url = ?", new Object[]{url.trim()});
        }

        histDbHelper.close();

    }


    /**
     * Writes url to b_url and title to b_title. A null or blank URL changes nothing. An existing
     * row with that URL is removed first. The insert happens only when the title is not blank, so
     * a blank title with an existing URL leaves no row.
     */
    public static void saveBookmark(Context context, String url, String title) {
        // One helper and one writable database serve both the lookup and the insert, and both are
        // released at the end.
        HistoryDbHelper dbHelper = new HistoryDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean bookmarked = false;
        if (url != null && !url.trim().isEmpty()) {
            String[] projection = {
                    "b_url"
            };
            String selection = "b_url=?";
            String[] selectionArgs = {
                    url.trim()
            };
            // Only existence matters here: moveToFirst is true when at least one row has the
            // trimmed URL.
            Cursor c = db.query("bookmarks", projection, selection, selectionArgs, null, null, null);
            if (c != null) {
                bookmarked = c.moveToFirst();
                c.close();
            }
        }
        // an existing entry for the URL is replaced
        if (bookmarked) {
            // Example: saving a URL that already exists with a new title deletes the old row
            // through deleteBookmark's own helper, then inserts a fresh row, so the title is
            // updated.
            deleteBookmark(context, url);
        }
        if (!(url == null || (url.trim()).isEmpty())) {
            if (!(title == null || title.trim().isEmpty())) {
                ContentValues values = new ContentValues();
                // The title and URL are stored as given, while the lookup above used the trimmed
                // URL.
                values.put("b_title", title);
                values.put("b_url", url);
                db.insert("bookmarks", null, values);

            }
        }
        dbHelper.close();

    }
    /**
     * Replaces bookmarkItems with a new list read through DatabaseHolder.instance. The adapter
     * keeps the list it was given, so calling this after onCreate does not change what is shown.
     */
    public void loadBookmarks() {
        bookmarkItems = new ArrayList();
        if (!bookmarkItems.isEmpty()) {
            bookmarkItems.clear();
        }
        // DatabaseHolder.instance must be non-null here. The database is opened before the query,
        // and its helper is closed right after.
        DatabaseHolder.instance.openDatabase(true);
        bookmarkItems = DatabaseHolder.instance.getBookmarks();
        DatabaseHolder.instance.dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        // While a mode is active, back only ends it; otherwise MainBrowser is chosen as the next
        // screen and this one closes.
        if (!actionModeActive) {
            nextActivity = MainBrowser.class;
            finish();
        } else {
            actionMode.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bookmarks");
        // Bookmarks load before the views and adapter are built, because the adapter is handed
        // this list.
        loadBookmarks();
        bookmarkDatabase = new HistoryDao(this);
        selectedUrls = new ArrayList<>();
        noBookmarksView = findViewById(R.id.no_bookmarks);
        bookmarkList = findViewById(R.id.emailList);
        // Only a non-empty list hides the placeholder and shows the list; otherwise visibilities
        // stay as they are.
        if (!bookmarkItems.isEmpty()) {
            noBookmarksView.setVisibility(View.GONE);
            bookmarkList.setVisibility(View.VISIBLE);
        }
        actionModeCallback = new BookmarkActionModeCallback();
        // The adapter receives this activity and the list; the callbacks set after it also receive
        // this activity.
        adapter = new BookmarkAdapter(this, bookmarkItems);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookmarkList.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so those changes do
        // not relayout the list's bounds.
        bookmarkList.setHasFixedSize(true);
        bookmarkList.setAdapter(adapter);
        adapter.callbacks = new BookmarkActivityCallback(this);

    }


    /**
     * Action mode callbacks for bookmark selection; as an inner class it uses the activity's
     * fields, and the single instance made in onCreate serves every mode start.
     */
    public class BookmarkActionModeCallback implements androidx.appcompat.view.ActionMode.Callback {
        public final MockActivity outer = MockActivity.this;
        public MenuItem allMenuItem;
        public boolean allSelected;

        BookmarkActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // The status bar colour is set here and again in onDestroyActionMode.
            ActivityStyleUtils.setTransparentStatusBar(MockActivity.this,
                    getResources().getColor(R.color.colorPrimary));
            mode.getMenuInflater().inflate(R.menu.mock_menu, menu);

            // allMenuItem is assigned only here, so toggleBookmarkSelection's icon updates rely on
            // this having run; startSupportActionMode calls it before returning.
            allMenuItem = menu.findItem(R.id.all);
            allMenuItem.setOnMenuItemClickListener(new CheckableMenuItemListener(this));
            // However the selection starts (long press or the row menu's Select), back now ends
            // the mode; onDestroyActionMode clears the flag again.
            actionModeActive = true;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // False reports the menu as unchanged, though invalidate() in toggleBookmarkSelection
            // still calls this.
            return false;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
            switch(item.getItemId()) {
                // The two new-tab cases differ only in the Private_br value stored before
                // MainBrowser starts with the custom action: false here, true for new_tabIn.
                case R.id.new_tab: {
                    Intent intent = new Intent(MockActivity.this, MainBrowser.class);
                    defaultPreferences = PreferenceManager.getDefaultSharedPreferences(MockActivity.this);
                    defaultPreferences.edit().putBoolean("Private_br", false).apply();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    // currentItem must be set before either item is chosen; its url is
                    // sent as EXTRA_TEXT.
                    intent.putExtra(Intent.EXTRA_TEXT, currentItem.url);
                    startActivity(intent);
                    // Bookmarks close once the browser activity has been started.
                    finish();
                    break;
                }
                case R.id.new_tabIn: {
                    Intent intent = new Intent(MockActivity.this, MainBrowser.class);
                    defaultPreferences = PreferenceManager.getDefaultSharedPreferences(MockActivity.this);
                    defaultPreferences.edit().putBoolean("Private_br", true).apply();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    intent.putExtra(Intent.EXTRA_TEXT, currentItem.url);
                    startActivity(intent);
                    finish();
                    break;
                }
                case R.id.delteItem: {
                    InputDialog dialog = new InputDialog(MockActivity.this, new InputDialog.ResultListener() {
                        @Override
                        public void onResult(int result) {
                            // Only a result of 1 starts the delete; any other value closes the
                            // dialog with nothing changed.
                            if (result == 1) {
                                // The task gets the same list, adapter, selected URLs and current
                                // mode that this screen uses, along with the value 2 as given.
                                BookmarkSelectionTask task = new BookmarkSelectionTask(
                                        bookmarkItems, adapter, selectedUrls, 2, actionMode);
                                task.execute(new Void[0]);
                                // The toast is shown right after execute is called.
                                Toast.makeText(MockActivity.this, "Deleted", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    dialog.titleView.setText(getString(R.string.delete_bookmarks_title));
                    dialog.messageView.setText(getString(R.string.delete_bookmarks_message));
                    dialog.okButton.setText(MockActivity.this.getString(R.string.no));
                    dialog.cancelButton.setText(MockActivity.this.getString(R.string.yes));
                    dialog.dialog.show();
                    break;
                }

                default:
                    break;

            }
            // Every item returns false, after the case has already done its work.
            return false;
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            // Clearing the selection and notifying the adapter redraws every row without its mark.
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
            if (!selectedUrls.isEmpty()) {
                selectedUrls.clear();
            }
            // If a delete left bookmarkItems empty while the list is visible, the placeholder is
            // shown again.
            if (bookmarkItems.isEmpty() && (bookmarkList.getVisibility() == View.VISIBLE)) {
                bookmarkList.setVisibility(View.GONE);
                noBookmarksView.setVisibility(View.VISIBLE);
            }
            actionModeActive = false;
            // Null here lets the next toggleBookmarkSelection start a fresh mode.
            actionMode = null;
            ActivityStyleUtils.setTransparentStatusBar(MockActivity.this,
                    getResources().getColor(R.color.colorPrimary));
        }


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without setting nextActivity; any other item only shows its title
        // in a toast.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything adds no items to the toolbar.
        return true;
    }
}
