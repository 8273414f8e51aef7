/*
 * Lists the files in the app's external documents folder as offline pages and offers options for
 * each through a bottom sheet. onCreate builds the options sheet and wires its four rows to
 * listeners that receive this activity. It then reads the folder once, turning each file into a
 * HistoryEntry with a readable size, and hands the shared pages list to the adapter. Tapping a row
 * goes to OfflineFileClickListener. A long press stores the row in selectedPage before showing the
 * sheet, so the sheet's listeners can get the chosen entry back from this activity.
 */
package com.renlario.fast.web.browser;

import app.browser.model.HistoryEntry;
import app.browser.settings.ActivityStyleUtils;
import app.browser.ui.ClearOfflineClick;
import app.browser.ui.OfflineDeleteClick;
import app.browser.ui.OfflineFileClickListener;
import app.browser.ui.OfflineOpenNormalClick;
import app.browser.ui.OfflineOpenPrivateClick;
import app.browser.adapters.OfflineAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OfflineActivity extends ActivityCreator {

    public ListView pageList;
    /**
     * One entry per file found in documentsPath, in listFiles order; the adapter is given this
     * same list.
     */
    public List<HistoryEntry> pages;
    public TextView noPagesView;
    public OfflineAdapter adapter;
    /**
     * Set on every long press before the options sheet opens; null until the first long press.
     */
    public HistoryEntry selectedPage;
     public String documentsPath;
    public BottomSheetDialog optionsDialog;
    public LinearLayout openInNewTab;
    public LinearLayout openInPrivateTab;
    public LinearLayout deleteLayout;
    public LinearLayout clearAllLayout;
    public SharedPreferences defaultPreferences;

    @Override
    public void onBackPressed() {
        // Records MainBrowser as nextActivity before finishing; ActivityCreator is given the
        // target this way.
        nextActivity = MainBrowser.class;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ActivityStyleUtils.resetStatusBarColor(this);
        setContentView(R.layout.activity_offline);
       Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
         Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Offline pages");

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The sheet's rows come from the bookmarks dialog layout, and each row gets a listener
        // holding this activity.
        View dialogView = View.inflate(this, R.layout.bookmarks_dialog_view, null);
        openInNewTab= dialogView.findViewById(R.id.newTabOpen);
        openInPrivateTab= dialogView.findViewById(R.id.newTabOpenin);
        clearAllLayout=dialogView.findViewById(R.id.clear_All);
        deleteLayout =dialogView.findViewById(R.id.delete);
        openInNewTab.setOnClickListener(new OfflineOpenNormalClick(this));
        openInPrivateTab.setOnClickListener(new OfflineOpenPrivateClick(this));
        clearAllLayout.setOnClickListener(new ClearOfflineClick(this));
        deleteLayout.setOnClickListener(new OfflineDeleteClick(this));

        // The window is required non-null here because its animation must be set before the sheet
        // is shown.
        optionsDialog = new BottomSheetDialog(this, R.style.trans);
        Window window = optionsDialog.getWindow();
        Objects.requireNonNull(window);
        window.setWindowAnimations(R.style.BottomSheetDialogAnimation);
        optionsDialog.setContentView(dialogView);
        pageList = findViewById(R.id.off_list);
        noPagesView = findViewById(R.id.no_pages);
       registerForContextMenu(pageList);

    // Every file directly inside this folder is listed, with no filter on name or type.
    documentsPath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        File file = new File(documentsPath);

        //initialize list view
        pages = new ArrayList<HistoryEntry>();
        try{
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, so an empty array turns that case into an
            // empty list.
            if (children == null) {
                children = new File[0];
            }
            final int arrayLength = children.length;
            for (int i = 0; i < arrayLength; i++) {
                File pageFile = children[i];
                // Picks the unit by comparing against 1 after dividing by 1024, with two decimals.
                int size = (int)pageFile.length();
                double sizeKb = size/(double)1024;
                double sizeMb = sizeKb/(double)1024;
                DecimalFormat df = new DecimalFormat("0.00");
                String sizeVal = df.format(size) + "Bytes";
                // The tests are strict: a file of 1,572,864 bytes gives sizeMb 1.5 and "1.50MB". A
                // file of 2,048 bytes gives "2.00KB". A file of exactly 1,024 bytes has sizeKb
                // 1.0, which is not above 1, so it shows "1024.00Bytes".
                if(sizeMb>1){ sizeVal = df.format(sizeMb) + "MB";}
                else if(sizeKb>1){ sizeVal = df.format(sizeKb) + "KB"; }
                //create new history entry object with page name, file path, file size, and time stamp
                HistoryEntry pageEntry = new HistoryEntry(pageFile.getName(), pageFile.getAbsolutePath(), sizeVal, pageFile.lastModified(), R.drawable.ic_offline_html);
                //add entry to array list
                pages.add(pageEntry);
            }
        }
        }catch (Exception e){
            // A failure partway through keeps the entries already added and the screen still
            // opens.
            e.printStackTrace();}

        //hide no pages alert when there are pages
        if(!pages.isEmpty()) {
			// With no pages, the empty message and list keep the visibility the layout gives them.
			noPagesView.setVisibility(View.GONE);
			pageList.setVisibility(View.VISIBLE);
        }

        //initialize adapter
        adapter = new OfflineAdapter(this, pages);
        // The adapter holds pages itself, so changes to that list need a notifyDataSetChanged to
        // show.
        pageList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //set click and long click listeners
        pageList.setOnItemClickListener(new OfflineFileClickListener(this));
// Returning true consumes the long press, so no tap click follows it.
pageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v,
                                           int position, long row) {
                selectedPage =  pages.get(position);
                optionsDialog.show();
                return true;
            }
        });
    }

//receive the action perform when any item of the options menu is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
                   case android.R.id.home:
                    // Home finishes the screen directly without setting nextActivity as the back
                    // button does; every menu item is reported as handled.
                    OfflineActivity.this.finish();
            default:
                return true;
        }
    }
  
}
