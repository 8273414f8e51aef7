package app.browser.ui;

import logging.core.AppLog;

/**
 * Shared listener that only logs; the request passed in is not read.
 */
public final class EnqueueSuccessListener implements a.a.b.n_2 {

    public static final EnqueueSuccessListener instance = new EnqueueSuccessListener();

    @Override
    public final void a(Object obj) {
        a.a.a.r request = (a.a.a.r) obj;
        AppLog.log("Enqueue Success");
    }
}
