/*
 * Shows private tabs as a deck of cards backed by the static tabs list. The deck callback supplies
 * that list, binds each card to its tab's thumbnail and title, switches to a tapped tab, closes a
 * dismissed one and opens a new tab. Closing a tab saves its state, destroys its web view and
 * deletes the app file named after its tabId. browser must be set before the view is used, because
 * every action casts it to MainBrowser.
 */
package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.browser.tabs.BrowserTab;
import app.browser.tabs.DeckViewListener;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;
import com.brighttech.deckview.views.DeckChildView;
import com.brighttech.deckview.views.DeckView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SecretTabFragment extends Fragment implements DeckViewListener {

    public DeckView deckView;
    public BrowserTab.Callback browser;
    /**
     * Static, so the list is shared by every instance and survives the fragment being recreated.
     */
    public static List<BrowserTab> tabs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.secret_tab, container, false);
    }

    @Override
    public void onDeckView(DeckView deckView) {
        // Closes every private tab: each is saved, its web view destroyed and its tabId file
        // deleted; the list is then emptied and a fresh tab is added.
        for(BrowserTab tab : tabs) {
            tab.webView.saveTabState(tab.tabId);
            tab.webView.destroy();
            File file = tab.webView.getContext().getFileStreamPath(String.valueOf(tab.tabId));
            if(file.exists()) {
                file.delete();
            }
        }
        tabs.clear();
        ((MainBrowser) browser).closeTabsView();
        ((MainBrowser)browser).addNewTab(null);
        ((MainBrowser)browser).closeTabsView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deckView = view.findViewById(R.id.par);
        LinearLayout layout = view.findViewById(R.id.notice_content);
        // The notice is hidden here only when tabs exist at creation; nothing in this class shows
        // it again.
        if(tabs.size() > 0) {
            layout.setVisibility(View.GONE);
        }
        DeckView.d callback = new DeckView.d() {

            @Override
            public List<BrowserTab> getData() {
                return tabs;
            }

            @Override
            public void e(WeakReference deckChild, Object data) {
                BrowserTab tab = (BrowserTab) data;
                ((DeckChildView) deckChild.get()).a(tab, tab.thumbnail, tab.getSavedTitle(), true);
            }

            @Override
            public void b(Object data) {
                BrowserTab tab = (BrowserTab) data;
                ((MainBrowser)browser).setCurrentTab(tab);
                tab.restoreState();
                ((MainBrowser)browser).closeTabsView();
            }

            @Override
            public void a(Object data) {
                BrowserTab tab = (BrowserTab) data;
            }

            @Override
            public void d(Object data) {
                BrowserTab tab = (BrowserTab) data;
                // The index is read before removal, so onTabClosed receives the position the tab
                // held in the list.
                int index = tabs.indexOf(tab);
                tabs.remove(tab);
                File file = requireContext().getFileStreamPath(String.valueOf(tab.tabId));
                if (file.exists()) {
                    file.delete();
                }
                flush(tab);
                ((MainBrowser) browser).onTabClosed(tab, index);
                deckView.g();
            }

            @Override
            public void c() {
                MainBrowser main = ((MainBrowser)browser);
                main.closeTabsView();
                main.addNewTab(null);
            }

        };

        deckView.f(callback);
        // The zero-delay post makes the call to l run later on the view's message queue, after
        // onViewCreated has returned, rather than during it.
        deckView.postDelayed(new Runnable() {
            @Override
            public void run() {
                deckView.l(MainBrowser.currentTabIndex);
            }
        }, 0);

    }

    /**
     * Saves the tab's state before destroying its web view; the reverse order would save from a
     * destroyed view.
     */
    private void flush(BrowserTab tab) {
        tab.webView.saveTabState(tab.tabId);
        tab.webView.destroy();
    }
}
