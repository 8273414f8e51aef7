package app.browser.ui;

import app.download.callback.ResultCallback;
import app.download.core.DownloadRequest;

/**
 * Single shared instance. onResult() casts its argument to DownloadRequest, so any other type throws
 * ClassCastException.
 */
public final class ResultLogger implements ResultCallback {

  public static final ResultLogger instance = new ResultLogger();

  @Override
  public final void onResult(Object resultObject) {
    DownloadRequest result = (DownloadRequest) resultObject;
  }
}
