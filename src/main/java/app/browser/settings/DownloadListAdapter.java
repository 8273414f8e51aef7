package app.browser.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.download.core.DownloadManager;
import app.browser.model.TabViewHolder;
import logging.core.AppLog;

/**
 * Adapter over the activity's tasks. Each row binds the holder object stored in that list,
 * so the list must keep one holder per row, in display order.
 */
public class DownloadListAdapter extends BaseAdapter {

    public final DownloadActivity activity;

    public DownloadListAdapter(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TabViewHolder holder;
        // Every bind wires the holder of this position to the view it returns, recycled or new,
        // so that progress updates reach the row on screen.
        holder = activity.tasks.get(position);
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.custom_down_view2, null);
            AppLog.log("null");
        } else {
            AppLog.log("not null");
        }
        holder.titleView = view.findViewById(R.id.fileNameD);
        holder.infoView = view.findViewById(R.id.sizeD);
        holder.thumbnailView = view.findViewById(R.id.thumbnail);
        holder.statusView = view.findViewById(R.id.statusD);
        holder.optionsButton = view.findViewById(R.id.options);
        holder.progressBar = view.findViewById(R.id.progressBarD);
        holder.timeLeftView = view.findViewById(R.id.timeLeft);
        holder.speedView = view.findViewById(R.id.networkSpeed);
        LinearLayout rootView = view.findViewById(R.id.parentD);
        holder.loadingBar = view.findViewById(R.id.loading);
        view.setTag(holder);
        // a released manager is replaced by the current instance
        if (activity.downloadManager.isReleased()) {
            activity.downloadManager = DownloadManager.INSTANCE.getInstance();
        }

        // Every bind registers another status observer for the row's downloadId. That observer reports
        // into this view's holder.
        activity.downloadManager.observeStatus(
                activity.tasks.get(position).downloadId,
                new DownloadItemUpdateListener(this, holder));

        // The listener captures the position of this bind.
        holder.optionsButton.setOnClickListener(new OptionsClickListener(this, position, holder));
        activity.loadThumbnail(holder.fileName, holder.thumbnailView);
        return view;
    }

}
