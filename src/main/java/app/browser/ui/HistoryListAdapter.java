package app.browser.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.util.List;

/**
 * Adapter for the history popup. The last item uses the button layout and every other item uses
 * the history row layout.
 */
public class HistoryListAdapter extends BaseAdapter {

  public final MainBrowser browser;
  public final List items;

  public HistoryListAdapter(MainBrowser browser, List items) {
    this.browser = browser;
    this.items = items;
  }  

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int p1) {
    return (MainBrowser.HistoryItem) items.get(p1);
  }

  @Override
  public long getItemId(int p1) {
    return p1;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == items.size() - 1) {
      return R.layout.pop_button;
    } 
    return R.layout.pop_up_history;
  }

  @Override
  public View getView(int p1, View p2, ViewGroup parent) {
    // A fresh view is inflated on every call; the passed-in view p2 is not reused.
    if (p1 < items.size() - 1) {
      p2 = LayoutInflater.from(browser).inflate(R.layout.pop_up_history, null, false);
      TextView title = p2.findViewById(R.id.title);
      
      MainBrowser.HistoryItem item = (MainBrowser.HistoryItem) items.get(p1);
      String s = item.title;
      // A null or empty title falls back to the URL.
      if (s == null || s.equals("")) {
        title.setText(item.url);
      } else {
        title.setText(item.title);
      }
      return p2;
    } else {
      p2 = LayoutInflater.from(browser).inflate(R.layout.pop_button, null, false);
      TextView title = p2.findViewById(R.id.title);
      
      MainBrowser.HistoryItem item = (MainBrowser.HistoryItem) items.get(p1);
      String s = item.title;
      
      if (s == null || s.equals("")) {
        title.setText(item.url);
      } else {
        title.setText(item.title);
      }
      return p2;
    }
  }
}
