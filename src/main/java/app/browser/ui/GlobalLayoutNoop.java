/*
 * A layout listener that ignores the panel it is given and does nothing on layout.
 */
package app.browser.ui;

import android.view.ViewTreeObserver;

public class GlobalLayoutNoop implements ViewTreeObserver.OnGlobalLayoutListener {
  public GlobalLayoutNoop(SearchPanel panel) {}

  @Override
  public void onGlobalLayout() {}
}
