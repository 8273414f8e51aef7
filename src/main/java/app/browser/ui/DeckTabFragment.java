/*
 * Shows the normal tabs in a DeckView backed by the static tabs list. onCreateView inflates the
 * layout and registers a callback that supplies that list. In that callback, selecting a tab makes
 * it current and closes the tabs view, adding one closes the view and opens a new tab, and closing
 * one deletes its thumbnail file and destroys its WebView. onDeckView clears every tab and then
 * opens a fresh one. host must be a MainBrowser, because every callback casts it.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.browser.tabs.BrowserTab;
import app.browser.tabs.DeckViewListener;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;
import com.brighttech.deckview.views.DeckChildView;
import com.brighttech.deckview.views.DeckView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeckTabFragment extends Fragment implements DeckViewListener {
  /**
   * Static, so the list outlives any fragment instance. MainLayoutBinder also reads it and clears
   * it.
   */
  public static List<BrowserTab> tabs = new ArrayList<>();
  public DeckView deckView;
  public BrowserTab.Callback host;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View webView = inflater.inflate(R.layout.normal_tab, container, false);
    deckView = (DeckView) webView.findViewById(R.id.deckParent);
    deckView.f(new DeckView.d() {
      @Override
      public void a(Object data) {
        BrowserTab tab = (BrowserTab) data;
      }

      @Override
      public void b(Object data) {
        // Makes the tab current, restores its saved state, then closes the tabs view.
        BrowserTab tab = (BrowserTab) data;
        ((MainBrowser) host).setCurrentTab(tab);
        tab.restoreState();
        ((MainBrowser) host).closeTabsView();
      }

      @Override
      public void c() {
        ((MainBrowser) host).closeTabsView();
        ((MainBrowser) host).addNewTab(null);
      }

      @Override
      public void d(Object data) {
        BrowserTab tab = (BrowserTab) data;
        // The index is taken before removal, so onTabClosed gets the tab's former position. For
        // example, closing the third tab passes 2.
        int index = tabs.indexOf(tab);
        tabs.remove(tab);
        // The thumbnail file is named by tabId. It is deleted before the WebView is destroyed and
        // the host is told.
        File file = requireContext().getFileStreamPath(String.valueOf(tab.tabId));
        if (file.exists()) {
          file.delete();
        }
        tab.webView.destroy();
        ((MainBrowser) host).onTabClosed(tab, index);
        deckView.g();
      }

      @Override
      public void e(WeakReference weakReference, Object data) {
        BrowserTab tab = (BrowserTab) data;
        DeckChildView childView = (DeckChildView) weakReference.get();
        Context context = DeckTabFragment.this.getContext();
        // The tab's thumbnail is stored in a private file named after its id
        Bitmap bitmap = null;
        // A missing or undecodable file leaves bitmap null, and null is then passed to the child
        // view.
        try (InputStream in = context.openFileInput(String.valueOf(tab.tabId))) {
          bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        childView.a(tab, bitmap, tab.getSavedTitle(), false);
      }

      @Override
      public List<BrowserTab> getData() {
        return DeckTabFragment.tabs;
      }
    });
    deckView.postDelayed(new DeckLoadRunnable(this), 0);
    return webView;
  }

  @Override
  public void onDeckView(DeckView deckView) {
    // For each tab, deletes its thumbnail file, clears its stored data and destroys its WebView.
    // The list is then emptied and a single new tab is added.
    for (BrowserTab tab : tabs) {
      File file = tab.webView.getContext().getFileStreamPath(String.valueOf(tab.tabId));
      if (file.exists()) {
        file.delete();
      }
      tab.webView.clearTabData(tab.tabId);
      tab.webView.destroy();
    }
    tabs.clear();
    ((MainBrowser) host).closeTabsView();
    ((MainBrowser) host).addNewTab(null);
    ((MainBrowser) host).closeTabsView();
  }
}
