package app.browser.settings;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import a.a.a.c;
import a.a.a.f;
import a.a.a.t;
import a.a.b.m_2;
import app.browser.model.TabViewHolder;
import logging.core.AppLog;

/**
 * Acts on taskItem.tabId through fetchManager according to the task's reported status. Null info,
 * or any other status, only logs.
 */
public final class DownloadTaskStatusCallback implements m_2 {
    public final f fetchManager;
    public final TabViewHolder taskItem;

    @Override
    public final void a(Object info1) {
        f fetchManager = this.fetchManager;
        TabViewHolder taskItem = this.taskItem;
        c taskInfo = (c) info1;
        String[] statusNames = DownloadActivity.STATUS_NAMES;
        t status1 = null;
        if (taskInfo != null) {
            status1 = taskInfo.z();
        }
        // Null info leaves the status null, so no fetchManager call is made, but the final log
        // line still runs.
        if (status1 != null) {
            AppLog.log(" info not null");
            if (status1.equals(t.PAUSED)) {
                fetchManager.e(taskItem.tabId);
                AppLog.log("PAUSED");
            } else if (status1.equals(t.DOWNLOADING)) {
                AppLog.log("DOWNLOADING");
                // DOWNLOADING and QUEUED both lead to the same h call on the task id.
                fetchManager.h(taskItem.tabId);
            } else if (status1.equals(t.FAILED)) {
                AppLog.log("FAILED");
                fetchManager.l(taskItem.tabId);
            } else if (status1.equals(t.QUEUED)) {
                fetchManager.h(taskItem.tabId);
                AppLog.log("QUEUE");
            }

        }
        AppLog.log(taskItem.url + " and task id is " + taskItem.tabId);

    }

    public DownloadTaskStatusCallback(f fetchManager, TabViewHolder taskItem) {
        this.fetchManager = fetchManager;
        this.taskItem = taskItem;
    }
}
