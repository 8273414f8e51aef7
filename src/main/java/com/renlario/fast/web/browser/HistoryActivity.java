/*
 * Lists browsing history grouped by day and lets the user select rows in an action mode. onCreate
 * reads every entry through HistoryDao and copies them into the adapter's items list, adding an
 * empty header row before each new day; that same list becomes historyItems. Selection state lives
 * in the adapter's selectedItems. toggleSelection starts the mode on first use and keeps the title
 * and the select-all icon in step, and HistoryActionModeCallback clears everything when the mode
 * ends. The mode's actions open the current entry in a normal or private tab, confirm deletion, or
 * add the selected URLs to the filter.
 */
package com.renlario.fast.web.browser;

import app.browser.adapters.HistoryAdapter;
import app.browser.dialogs.DialogHelper;
import app.browser.menu.InputDialog;
import app.browser.model.RecentSite;
import app.browser.navigation.db.HistoryDao;
import app.browser.settings.ActivityStyleUtils;
import app.browser.ui.DeleteHistoryConfirmListener;
import app.browser.ui.HistoryCheckClick;
import app.browser.ui.HistoryActivityCallback;
import app.browser.ui.HistoryScrollListener;
import app.browser.ui.SelectDayClick;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class HistoryActivity extends ActivityCreator  {

    public HistoryAdapter adapter;
    /**
     * Decides whether back leaves the screen or goes to the action mode; only the callback's
     * onDestroyActionMode sets it back to false.
     */
    public boolean actionModeActive;
    public RecyclerView historyList;
    /**
     * After onCreate this is the same list object as adapter.items, so changes made through either
     * are seen by both; it holds header rows as well as sites.
     */
    public List<RecentSite> historyItems;
    /**
     * Read by the add_blacklist action and emptied in onDestroyActionMode.
     */
    public List<String> selectedUrls;
    /**
     * Null while no mode is shown; toggleSelection starts a mode only then, and
     * onDestroyActionMode sets it back to null.
     */
    public androidx.appcompat.view.ActionMode actionMode;
    public HistoryActionModeCallback actionModeCallback;
    public HistoryDao historyDatabase;
    public TextView timeView, noHistoryView;
    /**
     * The entry opened by the new_tab and new_tabIn actions, so it must be non-null before either
     * is chosen.
     */
    public RecentSite currentItem;
    public AppCompatImageView selectFromTimeButton;
    public FrameLayout timeParent;
    public SharedPreferences defaultPreferences;
    @Override
    public void onBackPressed() {
        // While a mode is active, back only ends it; actionMode must be non-null in that case.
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
        setContentView(R.layout.mock_layout_main);
        ActivityStyleUtils.resetStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws if no action bar exists; setSupportActionBar just before makes the
        // toolbar that bar.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History");
        selectedUrls = new ArrayList<>();
        noHistoryView = findViewById(R.id.no_history);
        historyList =  findViewById(R.id.emailList);
        timeView = findViewById(R.id.time);
        selectFromTimeButton = findViewById(R.id.select_from_time);
        timeParent = findViewById(R.id.timeParent);
        actionModeCallback = new HistoryActionModeCallback();

        historyDatabase = new HistoryDao(this);
        // The database is opened before getHistory, and its helper is closed only at the end of
        // onCreate, after the list is built.
        historyDatabase.openDatabase(true);
        List<RecentSite> sites = historyDatabase.getHistory();
        adapter = new HistoryAdapter(sites);
        // Two entries share a day when they format to the same string in the default locale, so
        // the time of day plays no part.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMMM yyy", Locale.getDefault());
        // group the entries by day, inserting an empty header entry whenever the date changes
        for (int i = 0; i < sites.size(); i++) {
            // The first entry only sets adapter.filter; no header goes before it.
            if (i == 0) {
                adapter.filter = sdf.format(sites.get(i).lastVisit);
                adapter.items.add(sites.get(i));
            } else if (adapter.filter.equals(sdf.format(sites.get(i).lastVisit))) {
                adapter.items.add(sites.get(i));
            } else {
                // Example: visits dated 5, 5 and 4 of a month give items site, site, header, site.
                // The header is built from adapter.timestamps at the same index i as the site that
                // starts the new day.
                adapter.filter = sdf.format(sites.get(i).lastVisit);
                adapter.items.add(new RecentSite("", "", adapter.timestamps.get(i)));
                adapter.items.add(sites.get(i));
            }
        }
        historyItems = adapter.items;
        // Only a non-empty list switches from the no-history view to the list and the time bar;
        // otherwise visibilities are left as they are.
        if (!historyItems.isEmpty()) {
            noHistoryView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            timeParent.setVisibility(View.VISIBLE);
        }
        selectFromTimeButton.setOnClickListener(new SelectDayClick(this));
        LinearLayoutManager layoutManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);
        // The helper is closed here, so later database work has to open it again.
        historyDatabase.dbHelper.close();
        // Both listeners are added after the adapter is set, and each receives this activity to
        // reach its public fields.
        adapter.listener = new HistoryActivityCallback(this);
        historyList.addOnScrollListener(new HistoryScrollListener(this));
    }

    /**
     * Action mode callbacks for history selection; as an inner class it uses the activity's
     * fields, and the single instance made in onCreate serves every mode start.
     */
    public class HistoryActionModeCallback implements androidx.appcompat.view.ActionMode.Callback {
        public final HistoryActivity activity = HistoryActivity.this;
        public MenuItem allMenuItem;
        public boolean allSelected;

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // Each new mode starts with allSelected false; toggleSelection sets it again after
            // every flip.
            allSelected = false;
            ActivityStyleUtils.setTransparentStatusBar(HistoryActivity.this,
                    getResources().getColor(R.color.colorPrimary));
            mode.getMenuInflater().inflate(R.menu.mock_menu, menu);

            // allMenuItem is assigned only here, so toggleSelection's icon updates rely on this
            // method having run; startSupportActionMode calls it before returning the mode.
            allMenuItem = menu.findItem(R.id.all);
            allMenuItem.setOnMenuItemClickListener(new HistoryCheckClick(this));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // False reports the menu as unchanged; invalidate() in toggleSelection still leads
            // here.
            return false;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
            switch(item.getItemId()) {
                // The two new-tab cases store Private_br in the default preferences before
                // starting MainBrowser with the custom action and the entry's address as
                // EXTRA_TEXT. They differ only in the stored flag: false here, true for new_tabIn.
                case R.id.new_tab: {
                    Intent intent = new Intent(HistoryActivity.this, MainBrowser.class);
                    defaultPreferences = PreferenceManager.getDefaultSharedPreferences(HistoryActivity.this);
                    defaultPreferences.edit().putBoolean("Private_br", false).apply();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    intent.putExtra(Intent.EXTRA_TEXT, currentItem.address);
                    startActivity(intent);
                    // History closes once the browser activity has been started.
                    finish();
                    break;
                }
                case R.id.new_tabIn: {
                    Intent intent = new Intent(HistoryActivity.this, MainBrowser.class);
                    defaultPreferences = PreferenceManager.getDefaultSharedPreferences(HistoryActivity.this);
                    defaultPreferences.edit().putBoolean("Private_br", true).apply();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    intent.putExtra(Intent.EXTRA_TEXT, currentItem.address);
                    startActivity(intent);
                    finish();
                    break;
                }
                case R.id.delteItem: {
                    // This case only shows the dialog; DeleteHistoryConfirmListener deletes.
                    InputDialog dialog = new InputDialog(HistoryActivity.this, new DeleteHistoryConfirmListener(this));
                    dialog.titleView.setText(HistoryActivity.this.getString(R.string.delete_history_title));
                    dialog.messageView.setText(HistoryActivity.this.getString(R.string.delete_history_message));
                    dialog.okButton.setText(HistoryActivity.this.getString(R.string.no));
                    dialog.cancelButton.setText(HistoryActivity.this.getString(R.string.yes));
                    dialog.dialog.show();
                    break;
                }
                case R.id.add_blacklist : {
                    // Each selected URL is added on its own; with none selected the toast is still
                    // shown.
                    for (String url : selectedUrls) {
                        DialogHelper.addToFilter(getApplicationContext(), url);
                    }
                    Toast.makeText(HistoryActivity.this, "Domain added to filter", Toast.LENGTH_SHORT).show();
                    break;
                }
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
            // If deletions left historyItems empty while the list is visible, the no-history view
            // is shown again.
            if (historyItems.isEmpty() && (historyList.getVisibility() == View.VISIBLE)) {
                historyList.setVisibility(View.GONE);
                noHistoryView.setVisibility(View.VISIBLE);
            }
            actionModeActive = false;
            // Null here lets the next toggleSelection start a fresh mode.
            actionMode = null;
            ActivityStyleUtils.setTransparentStatusBar(HistoryActivity.this,
                    getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Flips the selection at a position. A mode is requested only when actionMode is null, so
     * later toggles reuse it. A count of zero goes to actionMode.finish() and skips the title update.
     */
    public static void toggleSelection(HistoryActivity historyActivity, int position) {
        if (historyActivity.actionMode == null) {
            historyActivity.actionMode = historyActivity.startSupportActionMode(historyActivity.actionModeCallback);
        }
        historyActivity.adapter.selectedPosition = position;
        SparseBooleanArray adapterItems = historyActivity.adapter.selectedItems;
        if (adapterItems.get(position, false)) {
            adapterItems.delete(position);
        } else {
            adapterItems.put(position, true);
        }
        // The count is read after the flip, so it already includes this position's new state.
        int checkedCount = historyActivity.adapter.getSelectedCount();
        if (checkedCount == 0) {
            // finish() leads to onDestroyActionMode, which clears the selection and sets
            // actionMode to null.
            historyActivity.actionMode.finish();
        } else {
            // The size includes header rows. Example: 3 sites on two days give 4 items, so
            // a header (empty title, as the adapter tells it) counts only when it is selected
            // itself; selecting the 3 sites one by one selects all.
            int rows = 0;
            for (int i = 0; i < historyActivity.historyItems.size(); i++) {
                if (!historyActivity.historyItems.get(i).address.equals("") || adapterItems.get(i, false)) {
                    rows++;
                }
            }
            if (checkedCount == rows) {
                historyActivity.actionModeCallback.allMenuItem.setIcon(R.drawable.ic_check_circle);
                historyActivity.actionModeCallback.allSelected = true;
            } else {
                historyActivity.actionModeCallback.allSelected = false;
                historyActivity.actionModeCallback.allMenuItem.setIcon(R.drawable.ic_unchecked);
            }
            // Example: two checked rows give the title "2 selected"; invalidate() then asks the
            // callback to prepare the menu again.
            historyActivity.actionMode.setTitle(checkedCount + " selected");
            historyActivity.actionMode.invalidate();
        }
    }

    /**
     * Refreshes the title from the adapter's count without flipping any row; actionMode must be
     * non-null.
     */
    public static void updateSelectionCount(HistoryActivity historyActivity) {
        int checked = historyActivity.adapter.getSelectedCount();
        historyActivity.actionMode.setTitle(checked + " Selected");
        historyActivity.actionMode.invalidate();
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
