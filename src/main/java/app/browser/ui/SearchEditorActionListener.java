/*
 * Handles the search action from the address field. It builds a URL from the typed text, opens it
 * in the main browser with action "hist", and records the raw text in recent_table. It also
 * removes the keyboard listener that SearchFocusTask added.
 */
package app.browser.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.browser.menu.UrlBuilder;
import app.browser.navigation.db.HistoryDao;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.Objects;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
        public final SearchPanel panel;

        public SearchEditorActionListener(SearchPanel panel){
            this.panel = panel;
        }

        @Override
        public final boolean onEditorAction(TextView monitor, int action, KeyEvent event) {
            // Other actions are also reported as handled, so the editor takes no default action
            // for them.
            if (action != EditorInfo.IME_ACTION_SEARCH) return true;
            panel.hideKeyboard(panel.requireActivity());
            String url = UrlBuilder.build(panel.getContext(),
                    Objects.requireNonNull(panel.addressInput.getText()).toString());
            Intent intent = new Intent(panel.getActivity(), MainBrowser.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setAction("hist");
            panel.startActivity(intent);
            panel.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(panel.keyboardListener);
            // The database is opened just for this insert and its helper is closed right after.
            panel.historyDb.openDatabase(true);
            HistoryDao historyDb = panel.historyDb;
            // The raw typed text is stored, not the built URL, and blank input such as "  " is
            // skipped.
            String recent = panel.addressInput.getText().toString();
            // store the typed query in the recent searches table
            if (recent != null && !recent.trim().isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("recent_col", recent);
                historyDb.database.insert("recent_table", null, values);
            }
            panel.historyDb.dbHelper.close();
            return true;
        }
    }
