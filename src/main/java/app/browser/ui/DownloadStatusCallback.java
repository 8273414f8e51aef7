package app.browser.ui;

import logging.core.AppLog;
import com.renlario.fast.web.browser.NotificationReceiver;

/**
 * Maps a download's status to a manager call for the item at position.
 */
public final class DownloadStatusCallback implements a.a.b.m_2 {
    public final a.a.a.f manager;
    public final int position;

    public DownloadStatusCallback(a.a.a.f manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public final void a(Object obj) {
        a.a.a.f manager = this.manager;
        int position = this.position;
        a.a.a.c info = (a.a.a.c) obj;
        int notificationId = NotificationReceiver.DEFAULT_ID;

        // A null info, or any status not listed below, changes nothing.
        if (info != null) {
            a.a.a.t status = info.z();
            AppLog.log(" info not null");


            if ((status).equals(a.a.a.t.PAUSED)) {
                manager.e(position);
            } else if ((status).equals(a.a.a.t.DOWNLOADING)) {
                manager.h(position);
            } else if ((status).equals(a.a.a.t.FAILED)) {
                manager.l(position);
            } else if ((status).equals(a.a.a.t.QUEUED)) {
                manager.h(position);
            }
        }

    }
}
