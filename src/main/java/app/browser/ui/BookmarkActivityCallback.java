/*
 * Holds a MockActivity so bookmark adapter code can reach it through this callback. It declares no
 * methods of its own.
 */
package app.browser.ui;

import app.browser.adapters.BookmarkAdapter;

import com.renlario.fast.web.browser.MockActivity;

/**
 * Gives the bookmark adapter's menu listener access to the activity's lists, adapter and dialog.
 */
public class BookmarkActivityCallback implements BookmarkAdapter.BookmarkCallbacks {
  public final MockActivity activity;

  public BookmarkActivityCallback(MockActivity activity) {
    this.activity = activity;
  }
}
