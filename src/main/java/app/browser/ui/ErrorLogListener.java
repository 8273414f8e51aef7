package app.browser.ui;

import logging.core.AppLog;

/**
 * Shared listener that only logs; the error passed in is not read.
 */
public final class ErrorLogListener implements a.a.b.n_2 {
    public static final ErrorLogListener instance = new ErrorLogListener();

    @Override
    public final void a(Object obj) {
        a.a.a.e error = (a.a.a.e) obj;
        AppLog.log("Error");
    }
}
