package app.browser.ui;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Single shared instance. a() casts its argument to a.a.a.r, so any other type throws
 * ClassCastException.
 */
public final class ResultLogger implements a.a.b.n_2 {

  public static final ResultLogger instance = new ResultLogger();

  @Override
  public final void a(Object resultObject) {
    a.a.a.r result = (a.a.a.r) resultObject;

    String tag = MainBrowser.TAG;
  }
}
