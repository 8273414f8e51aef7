/*
 * Runs once the download screen's body has been inflated off the main thread. It stores the new
 * views on DownloadActivity, attaches the finished-files RecyclerView with its adapter, and builds
 * the BaseAdapter for active downloads. Then it adds the body to listParent. Only after the views
 * are in place does it start the two background tasks that fill the lists.
 */
package com.renlario.fast.web.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renlario.fast.web.browser.adapters.CompletedDownloadsAdapter;

import java.util.ArrayList;

/**
 * Wires the inflated download_content layout into DownloadActivity: looks up its views, makes the
 * lists and both adapters, adds the content, then loads the active downloads and scans the folder.
 */
public final class DownloadContentListener implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final DownloadActivity activity;

    public DownloadContentListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        final DownloadActivity activity = this.activity;
        // The progress bar is looked up on the activity, not on the new view, because that view is
        // not attached until addView below.
        activity.progressBar = activity.findViewById(R.id.progressBar);
        activity.downloadingHeader = view.findViewById(R.id.process);
        activity.completedHeader = view.findViewById(R.id.completed);
        activity.divider = view.findViewById(R.id.divider25);
        activity.listView = view.findViewById(R.id.down_list);
        activity.recyclerView = view.findViewById(R.id.taskRecycler);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Fresh empty lists are made on every inflate, before any task can fill them.
        activity.downloadNames = new ArrayList<>();
        activity.completedFiles = new ArrayList<>();
        activity.completedAdapter = new CompletedDownloadsAdapter(activity);
        activity.recyclerView.setAdapter(activity.completedAdapter);
        // The adapter reads activeDownloads live, so each getCount and getView sees its current
        // contents.
        activity.adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return activity.activeDownloads.size();
            }

            @Override
            public Object getItem(int position) {
                return activity.activeDownloads.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, so ids do not stay with an item when the list
                // changes.
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = activity.getLayoutInflater().inflate(R.layout.custom_down_view2, parent, false);
                }
                DownloadActivity.DownloadItem item = activity.activeDownloads.get(position);
                // Each call points the item at this row's views, so a recycled row is taken over
                // by whichever item was drawn into it last. refreshState then updates those views.
                item.itemProgressBar = row.findViewById(R.id.progressBarD);
                item.thumbView = row.findViewById(R.id.thumbnail);
                item.pauseButton = row.findViewById(R.id.statusD);
                item.actionIcon = row.findViewById(R.id.options);
                item.statusText = row.findViewById(R.id.sizeD);
                ((TextView) row.findViewById(R.id.fileNameD)).setText(item.fileName);
                item.refreshState(item.downloadId);
                return row;
            }
        };
        activity.listView.setOnItemClickListener(activity);
        activity.listView.setOnItemLongClickListener(activity);
        activity.listParent.addView(view);
        // Both tasks start after addView, so the views they fill are on screen; each task also
        // gets this listener.
        new DownloadActivity.LoadDownloadsTask(activity, this).execute();
        new DownloadActivity.ScanDownloadsTask(activity, this).execute();
    }
}
