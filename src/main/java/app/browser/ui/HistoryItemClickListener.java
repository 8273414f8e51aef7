/*
 * Opens a tapped history row in the main browser. It sends the row's URL text as EXTRA_TEXT with
 * action "hist", then hides the keyboard.
 */
package app.browser.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
        public final SearchPanel panel;
        public HistoryItemClickListener(SearchPanel panel) {
            this.panel = panel;
        }
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The URL is read from the row view's text rather than from position or id, so it is
            // whatever the row currently shows.
            TextView filterUrl = view.findViewById(R.id.filter_url);
            String urlText = filterUrl.getText().toString();
            Intent intent = new Intent(panel.getActivity(), MainBrowser.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, urlText);
            intent.setAction("hist");
            panel.startActivity(intent);
            panel.hideKeyboard(panel.requireActivity());
        }
    }
