/*
 * Screen that lists blocked domains and lets the user add more. onCreate reads each black_domain
 * from black_list_table, reverses the row order and gives the list to BlacklistAdapter.
 * showAddDialog turns typed text into a bare host, passes the full URL to DialogHelper.addToFilter
 * and appends the host to the same list the adapter shows. An empty list hides the recycler and
 * the floating button; the add_blacklist toolbar image still opens the dialog, so the first entry
 * can be added from there.
 */
package com.renlario.fast.web.browser;

import app.browser.adapters.BlacklistAdapter;
import app.browser.dialogs.DialogHelper;
import app.browser.menu.UrlBuilder;
import app.browser.model.ValueHolder;
import app.browser.navigation.db.HistoryDbHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class BlacklistActivity extends ActivityCreator implements BlacklistAdapter.BlacklistCallbacks {
    public BlacklistAdapter adapter;
    public FloatingActionButton addButton;
    /**
     * The adapter holds this list by reference, so entries added in the dialog reach it before the
     * notify call.
     */
    public List<ValueHolder> blacklist;
    public LinearLayout emptyView;
    public RecyclerView blacklistRecycler;

    /**
     * Builds a new dialog on each call. It stays open on empty or rejected input and closes only
     * after a host is added.
     */
    @SuppressLint("SetTextI18n")
    public void showAddDialog() {
        View dialogView = View.inflate(this, R.layout.exclude_site_dialog, null);
        Button okButton, cancelButton;
        cancelButton = dialogView.findViewById(R.id.button_cancel);
        okButton = dialogView.findViewById(R.id.button_ok);
        TextView title = dialogView.findViewById(R.id.title_view);
        title.setText("Add blacklist");
        final EditText urlInput = dialogView.findViewById(R.id.editUrl);
        urlInput.setHint("Enter a domain name");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        // The window background is cleared so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlInputString = urlInput.getText().toString();
                // Empty text shows a toast and leaves the dialog open.
                if (urlInputString == null || urlInputString.equals("")) {
                    Toast.makeText(view.getContext(), "Name cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    // Input without a scheme goes through UrlBuilder and gets a trailing "/", so
                    // the host can be cut at the first slash. Input that already starts with
                    // "http" is used as typed, with the "/" added when nothing follows the host.
                    if (!urlInputString.startsWith("http")) {
                        // The WEB_URL check below runs on the trimmed raw text, not on
                        // UrlBuilder's result: "example.com" passes, while "two words" becomes ""
                        // and fails the slash check.
                        urlInputString = UrlBuilder.build(view.getContext(), urlInputString);
                        urlInputString = urlInputString + "/";
                        // Words that are no domain would become a search and block the engine's host.
                        if (!Patterns.WEB_URL.matcher(urlInput.getText().toString().trim()).matches()) urlInputString = "";
                    } else if (!urlInputString.replace("https://", "").replace("http://", "").contains("/")) {
                        // Only a bare host needs the slash; a URL with a path already has one to
                        // cut at.
                        urlInputString = urlInputString + "/";
                    }
                    String withoutScheme = urlInputString.replace("https://", "").replace("http://", "");
                    int slashIndex = withoutScheme.indexOf("/");
                    // Reached only when the WEB_URL check blanked the text, because every other
                    // path leaves a "/" in the string.
                    if (slashIndex == -1) {
                        Log.d("USER", "adding failed");
                        Toast.makeText(view.getContext(), "Enter a domain name", Toast.LENGTH_SHORT).show();
                    } else {
                        // DialogHelper stores the host of the full URL, the same host the list
                        // shows from withoutScheme.
                        DialogHelper.addToFilter(view.getContext(), urlInputString);
                        // addToFilter received the string before this reassignment, so that call
                        // must stay above this line.
                        urlInputString = withoutScheme.substring(0, slashIndex);
                        Log.d("USER", "adding " + urlInputString);
                        if (blacklist == null) {
                            blacklist = new ArrayList<>();
                        }
                        // Appended at the end with no duplicate check, so the same host can be
                        // listed twice.
                        blacklist.add(new ValueHolder(urlInputString));
                        // The adapter keeps the same list reference. The list and the add button
                        // show and the empty view goes, as on a removal that leaves entries.
                        adapter.items = blacklist;
                        blacklistRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Blacklisted sites");

        Context context = getApplicationContext();
        // The helper is opened for this read and closed once the cursor is copied; the list holds
        // plain strings afterwards.
        SQLiteOpenHelper databaseHelper = new HistoryDbHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ArrayList<ValueHolder> domains = new ArrayList<>();

        Cursor cursor = db.query("black_list_table", new String[]{"black_domain"},
                null, null, null, null, null);

        // For an empty table moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and the empty view is shown.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ValueHolder entry = new ValueHolder();
            entry.value = cursor.getString(0);
            domains.add(entry);
            cursor.moveToNext();
        }

        cursor.close();
        blacklist = domains;
        // Reverses whatever order the query returned; the query has no ORDER BY.
        Collections.reverse(blacklist);
        databaseHelper.close();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        addButton = findViewById(R.id.floatingActionButtonBlacklist);
        emptyView = findViewById(R.id.no_blacklist);
        blacklistRecycler = findViewById(R.id.blacklist_recycler);

        ImageView addButtonTop = findViewById(R.id.add_blacklist);
        addButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showAddDialog();
            }
        });

        blacklistRecycler.setLayoutManager(layoutManager);

        adapter = new BlacklistAdapter(blacklist);
        blacklistRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.callbacks = this;

        // First-open visibility; later additions in showAddDialog switch to the non-empty state.
        if (blacklist.isEmpty()) {
            blacklistRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            blacklistRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
    }
}
