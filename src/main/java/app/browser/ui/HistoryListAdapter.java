/*
 * Lists browser history entries for a pop-up, showing each entry's title or, when the title is
 * null or empty, its URL. The last entry uses the pop_button layout and every earlier one uses
 * pop_up_history. Item ids are simply the positions.
 */
package app.browser.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {

  public final MainBrowser browser;
  /**
   * Untyped list that holds MainBrowser.HistoryItem objects; getItem and getView cast each
   * element, so any other type throws ClassCastException.
   */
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
  public Object getItem(int position) {
    return (MainBrowser.HistoryItem) items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Only the last position gets the button layout; e.g. with 4 items, position 3 gets pop_button
    // and positions 0 to 2 get pop_up_history.
    if (position == items.size() - 1) {
      return R.layout.pop_button;
    } 
    return R.layout.pop_up_history;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A fresh view is inflated on every call; the passed-in view convertView is not reused.
    if (position < items.size() - 1) {
      convertView = LayoutInflater.from(browser).inflate(R.layout.pop_up_history, null, false);
      TextView title = convertView.findViewById(R.id.title);
      
      MainBrowser.HistoryItem item = (MainBrowser.HistoryItem) items.get(position);
      String itemTitle = item.title;
      // The null test comes first, so equals("") is only called on a non-null title.
      if (itemTitle == null || itemTitle.equals("")) {
        title.setText(item.url);
      } else {
        title.setText(item.title);
      }
      return convertView;
    } else {
      convertView = LayoutInflater.from(browser).inflate(R.layout.pop_button, null, false);
      TextView title = convertView.findViewById(R.id.title);
      
      MainBrowser.HistoryItem item = (MainBrowser.HistoryItem) items.get(position);
      String itemTitle = item.title;
      
      if (itemTitle == null || itemTitle.equals("")) {
        title.setText(item.url);
      } else {
        title.setText(item.title);
      }
      return convertView;
    }
  }
}
