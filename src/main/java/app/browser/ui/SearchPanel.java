/*
 * A fragment that runs the address bar's search screen. onCreateView inflates the layout, loads
 * browsing history into a SuggestionAdapter and rows of recent_table into the chip list, and shows
 * the engine icon stored in preferences. It shows either the suggestion list or the chip area,
 * depending on whether MainBrowser.currentPageUrl is empty. Helper classes that receive this
 * fragment handle typing, editor actions, list clicks and a delayed focus task. onClick covers the
 * engine popup, launching a search in MainBrowser, cancel, clearing recent history, the QR
 * scanner, and the caret and snippet buttons. The back and forward buttons move the caret from the
 * static caretPosition rather than from the field's own selection.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.adapters.RecentAdapter;
import app.browser.adapters.SuggestionAdapter;
import app.browser.menu.EnginePopup;
import app.browser.menu.EngineSelectListener;
import app.browser.menu.InputDialog;
import app.browser.menu.UrlBuilder;
import app.browser.model.RecentSite;
import app.browser.model.SettingFlag;
import app.browser.navigation.db.HistoryDao;
import app.browser.tabs.TabObserver;

import com.renlario.fast.web.browser.CustomView.FLMFlowLayoutManager;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.QR_CodeScannerActivity;
import com.renlario.fast.web.browser.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchPanel extends Fragment implements View.OnClickListener,
        EngineSelectListener, app.browser.adapters.RecentAdapter.RecentAdapterCallback {

    public LinearLayout rootView;
    public View inflatedView;
    public SharedPreferences prefs;

    public ListView listView;
    public List<SettingFlag> recentItems;
    public List<RecentSite> filterItems;

    public RecentAdapter recentAdapter;
    public SuggestionAdapter filterAdapter;

    public ImageView searchImage;
    public EditText addressInput;

    public ImageView searchIdButton;
    public TextView cancelText;

    /**
     * Nothing here sets this to true; clearSelection and the cancel button reset it to false.
     */
    public boolean selectionMode = false;

    public LinearLayout contentView;

    public LinearLayout helpLayout;

    public ImageView clearButton;
    public ImageView qrButton;
    public ImageView backButton;
    public ImageView forwardButton;

    public TextView wwButton, slashButton;
    public TextView dotButton;
    public TextView comButton;
    public TextView orgButton;

    public ImageView deleteButton;

    public SearchPanel() {
        // Creating a panel resets the shared static URL, so the field starts empty unless
        // MainBrowser.currentPageUrl is set again before onCreateView runs.
        MainBrowser.currentPageUrl = "";
    }

    /**
     * This is cast to MainBrowser when cancel is tapped, so it must hold a MainBrowser by then.
     */
    public TabObserver hostBrowser;

    /**
     * Opened in onCreateView, read for history and recent rows, and closed through dbHelper before
     * onCreateView returns.
     */
    public HistoryDao historyDb;
    /** The keyboard listener SearchFocusTask registers; a search removes it. */
    public KeyboardVisibilityListener keyboardListener;

    /**
     * Static, so every SearchPanel shares one caret index; clear resets it to 0, and
     * insertAtCursor doesn't move it.
     */
    public static int caretPosition = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view for the framework to
        // attach.
        inflatedView = inflater.inflate(R.layout.address_bar, container, false);
        rootView = inflatedView.findViewById(R.id.rootView);
        listView = inflatedView.findViewById(R.id.list_filter);
        addressInput = inflatedView.findViewById(R.id.editInput);
        searchImage = inflatedView.findViewById(R.id.search_image);
        searchIdButton = inflatedView.findViewById(R.id.id_search);
        cancelText = inflatedView.findViewById(R.id.text_cancel);

        backButton = inflatedView.findViewById(R.id.back);
        wwButton = inflatedView.findViewById(R.id.ww);
        slashButton = inflatedView.findViewById(R.id.slash);
        forwardButton = inflatedView.findViewById(R.id.forward);
        dotButton = inflatedView.findViewById(R.id.dot);
        comButton = inflatedView.findViewById(R.id.com);
        orgButton = inflatedView.findViewById(R.id.org);

        wwButton.setOnClickListener(this);
        slashButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        comButton.setOnClickListener(this);
        orgButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        final RecyclerView recentRecycle = inflatedView.findViewById(R.id.recent_recycle);

        contentView = inflatedView.findViewById(R.id.content_view);
        deleteButton = inflatedView.findViewById(R.id.imageDelete);

        recentAdapter = new RecentAdapter(getContext());

        helpLayout = inflatedView.findViewById(R.id.inputHelp);

        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        qrButton = inflatedView.findViewById(R.id.qr_activity);
        clearButton = inflatedView.findViewById(R.id.clear_text);

        qrButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        searchIdButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        historyDb = new HistoryDao(getContext());
        historyDb.openDatabase(true);
        // Both filterItems and the recent rows must be read before dbHelper.close() below.
        filterItems = historyDb.getHistory();

        // Load the recent entries shown as chips
        ArrayList<SettingFlag> list = new ArrayList<>();
        // Reads every row of recent_table, only the recent_col column, in the order the query
        // returns them with no sort.
        Cursor cursor = historyDb.database.query("recent_table", new String[]{"recent_col"}, null, null, null, null, null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop body
        // doesn't run and recentItems is empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SettingFlag item = new SettingFlag();
            item.key = cursor.getString(0);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        recentItems = list;

        // The third argument is minus 15 dp in pixels; at density 2.0 it is -30.
        FLMFlowLayoutManager flmFlowLayoutManager = new FLMFlowLayoutManager(
                1, Gravity.START,
                -((int) (15 * requireActivity().getResources().getDisplayMetrics().density)), 0
        );

        recentRecycle.setLayoutManager(flmFlowLayoutManager);
        recentRecycle.setAdapter(recentAdapter);

        // The items are assigned after the adapter is attached, so notifyDataSetChanged is needed
        // to show them.
        recentAdapter.items = recentItems;
        recentAdapter.notifyDataSetChanged();
        recentAdapter.listener = this;

        // The text is set again in the branch below and once more after the icon switch; each time
        // the value equals currentPageUrl.
        addressInput.setText(MainBrowser.currentPageUrl);
        filterAdapter = new SuggestionAdapter(getContext(), R.layout.filter_custom, filterItems);

        //Init Layouts

        if (MainBrowser.currentPageUrl.equals("")) {
            listView.setVisibility(View.GONE);
            filterAdapter.filter.filter("");
            clearButton.setVisibility(View.GONE);
            qrButton.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            addressInput.setText("");
        } else {
            listView.setVisibility(View.VISIBLE);
            addressInput.setText(MainBrowser.currentPageUrl);
            qrButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            filterAdapter.filter.filter(MainBrowser.currentPageUrl);
            contentView.setVisibility(View.GONE);
        }

        listView.setAdapter(filterAdapter);

        // Closes the helper once both reads are done; the loaded lists stay in memory.
        historyDb.dbHelper.close();

        // The stored engine index is a numeric string, and a non-numeric value makes parseInt
        // throw. Indices 1 and 5 show the same icon, and 8 or any unlisted value leaves the
        // layout's icon unchanged.
        switch (Integer.parseInt(prefs.getString(getString(R.string.sp_search_engine), "0"))) {
            case 0:
                loadEngineIcon(R.drawable.ic_search_google);
                break;
            case 1:
                loadEngineIcon(R.drawable.ic_search_startpage);
                break;
            case 2:
                loadEngineIcon(R.drawable.ic_search_baidu);
                break;
            case 3:
                loadEngineIcon(R.drawable.ic_search_bing);
                break;
            case 4:
                loadEngineIcon(R.drawable.ic_search_duckduckgo);
                break;
            case 5:
                loadEngineIcon(R.drawable.ic_search_startpage);
                break;
            case 6:
                loadEngineIcon(R.drawable.ic_searx);
                break;
            case 7:
                loadEngineIcon(R.drawable.ic_qwant);
                break;
            case 9:
                loadEngineIcon(R.drawable.ecosia);
                break;
        }

        addressInput.setText(MainBrowser.currentPageUrl);

        // The listeners are attached after the last setText, so none of the setup writes reach the
        // text watcher.
        addressInput.addTextChangedListener(new SearchTextWatcher(this));

        addressInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        // new Handler() binds to this thread's looper, so SearchFocusTask runs on the UI thread
        // 300 ms after onCreateView posts it.
        new Handler().postDelayed(new SearchFocusTask(this), 300);
        listView.setOnItemClickListener(new HistoryItemClickListener(this));

        filterAdapter.listener = new PanelCallback(this);

        return inflatedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inserts at the selection start without replacing a selection and without updating
     * caretPosition; for example, "abc" with selection start 1 and "." gives "a.bc".
     */
    public final void insertAtCursor(String text) {
        Editable editable = addressInput.getText();
        editable.insert(addressInput.getSelectionStart(), text);
    }

    /**
     * Refills the field from MainBrowser.currentPageUrl and shows the keyboard each time this
     * runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        addressInput.setText(MainBrowser.currentPageUrl);
        showKeyboard(requireActivity());
    }

    /**
     * With no focused view, a new unattached View stands in; its window token is null.
     */
    public final void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks the input method to show the keyboard for the focused view, or for a new unattached
     * view when nothing has focus.
     */
    public final void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.showSoftInput(view, 0);
    }

    /**
     * Saves the chosen index as a string, then re-reads it and maps it to an icon as onCreateView
     * does. apply() updates the in-memory preferences at once, so the read sees the new value.
     */
    @Override
    public void onEngineSelected(int engine) {

        prefs.edit().putString(getString(R.string.sp_search_engine), String.valueOf(engine)).apply();

        switch (Integer.parseInt(prefs.getString(getString(R.string.sp_search_engine), "0"))) {
            case 0:
                loadEngineIcon(R.drawable.ic_search_google);
                break;
            case 1:
                loadEngineIcon(R.drawable.ic_search_startpage);
                break;
            case 2:
                loadEngineIcon(R.drawable.ic_search_baidu);
                break;
            case 3:
                loadEngineIcon(R.drawable.ic_search_bing);
                break;
            case 4:
                loadEngineIcon(R.drawable.ic_search_duckduckgo);
                break;
            case 5:
                loadEngineIcon(R.drawable.ic_search_startpage);
                break;
            case 6:
                loadEngineIcon(R.drawable.ic_searx);
                break;
            case 7:
                loadEngineIcon(R.drawable.ic_qwant);
                break;
            case 9:
                loadEngineIcon(R.drawable.ecosia);
                break;
        }
    }

    /**
     * noTransformation keeps Glide from applying any transformation to the engine drawable.
     */
    public final void loadEngineIcon(int searchImage) {
        Glide.with(this).load(searchImage).apply(RequestOptions.noTransformation()).into(this.searchImage);
    }

    /**
     * Does nothing before onCreateView has created the adapter; otherwise it hides the remove mark
     * on every recent chip and leaves selection mode.
     */
    public void clearSelection() {
        if (recentAdapter != null) {
            for (int i = 0; i < recentAdapter.items.size(); i++) {
                recentAdapter.items.get(i).showRemove = false;
            }
            recentAdapter.notifyDataSetChanged();
            selectionMode = false;
        }
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup gets this fragment as its listener, so a choice comes back through
            // onEngineSelected.
            case R.id.search_image:

                ImageView anchor = searchImage;
                EnginePopup popup = new EnginePopup(getContext(), this);

                popup.popupWindow.setAnchorView(anchor);
                popup.popupWindow.show();

                break;
            case R.id.id_search:
                hideKeyboard(requireActivity());

                // UrlBuilder turns the typed text into the URL that MainBrowser receives as
                // EXTRA_TEXT with the action "hist".
                String url = UrlBuilder.build(getContext(), addressInput.getText().toString());

                Intent intent = new Intent(getActivity(), MainBrowser.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setAction("hist");
                startActivity(intent);
                break;
            case R.id.text_cancel:
                ((MainBrowser) hostBrowser).hideFragment("Bar");
                if (selectionMode) {
                    clearSelection();
                    selectionMode = false;
                }
                break;
            case R.id.imageDelete:
                // The dialog's result goes to a ClearHistoryListener built around this panel.
                InputDialog dialog = new InputDialog(getContext(), new ClearHistoryListener(this));
                dialog.titleView.setText("Clear recent history? ");
                dialog.messageView.setText("All recent history will be cleared, are you sure you want to do this?");
                dialog.cancelButton.setText("yes");
                dialog.okButton.setText("cancel");
                dialog.dialog.show();
                break;
            case R.id.qr_activity:
                final Intent qrInt = new Intent(getActivity(), QR_CodeScannerActivity.class);
                startActivity(qrInt);
                // Replaces the default transition into the QR scanner with the sign-up animations.
                requireActivity().overridePendingTransition(R.anim.sign_up_activity_show, R.anim.sign_up_activity_hide);
                break;

            case R.id.back:
                // Stops at 0, so the caret never moves before the text start.
                // Text shorter than the caret index brings it back to the text's end first.
                caretPosition = Math.min(caretPosition, addressInput.length());
                if (caretPosition > 0) {
                    addressInput.setSelection(--caretPosition);
                }
                break;
            case R.id.ww:
                insertAtCursor("www.");
                break;
            case R.id.slash:
                insertAtCursor("/");
                break;
            case R.id.forward:
                // Moves one step right from caretPosition while it is below the text length; with
                // "abc" and caretPosition 3, nothing moves.
                Editable editable = addressInput.getText();
                int length = editable.toString().length();

                if (caretPosition < length) {
                    addressInput.setSelection(++caretPosition);
                }
                break;
            case R.id.dot:
                insertAtCursor(".");
                break;
            case R.id.com:
                insertAtCursor(".com");
                break;
            case R.id.org:
                insertAtCursor(".org");
                break;
            // Emptying the field puts the caret index back to 0, so the back and forward buttons
            // start from the beginning.
            case R.id.clear_text:
                addressInput.setText("");
                caretPosition = 0;
                break;

        }
    }
}
