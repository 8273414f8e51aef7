package app.browser.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

/**
 * Sets up the in-page search bar once its view is inflated. searchContainer is reduced to child2,
 * searchExpanded is set, and the buttons are wired.
 */
public final class SearchBarInflater implements AsyncLayoutInflater.OnInflateFinishedListener {
        public final MainBrowser browser;
        public SearchBarInflater(MainBrowser browser) {
            this.browser = browser;
        }
        @Override
        public final void onInflateFinished(View view, int resid, ViewGroup parent) {
            RelativeLayout searchBar = view.findViewById(R.id.child2);
            browser.searchInput = view.findViewById(R.id.search_edit);
            ImageButton nextResult = view.findViewById(R.id.go_down);
            ImageButton prevResult = view.findViewById(R.id.go_up);
            ImageButton closeSearch = view.findViewById(R.id.cancel_search);
            // Cleared first so searchContainer holds only the search bar.
            browser.searchContainer.removeAllViews();
            browser.searchContainer.addView(searchBar);
            browser.searchExpanded = true;
            // new Handler() binds to the calling thread's looper, so this must run on a looper
            // thread such as the UI thread. The keyboard opens after 150 ms.
            new Handler().postDelayed(new ShowKeyboardRunnable(browser), 150);
            browser.searchInput.addTextChangedListener(new SearchTextWatcher(browser));
            nextResult.setOnClickListener(new FindNextClickListener(browser));
            // go_up gets FindPreviousClickListener, while go_down gets FindNextClickListener.
            prevResult.setOnClickListener(new FindPreviousClickListener(browser));
            closeSearch.setOnClickListener(new ExitSearchClick(browser));
        }
    }
