/*
 * Finishes the download screen once AsyncLayoutInflater has inflated its layout off the main
 * thread and calls back on the main thread. It stores the inflated headers, list, recycler and
 * divider on DownloadActivity, creates fresh adapters and empty item lists, and wires the activity
 * as click and item listener. It then attaches the content to parentLayout, starts the two loading
 * tasks and sets up a banner ad. The lists and adapters are all assigned before the tasks start.
 */
package app.browser.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import app.browser.adapters.DownloadAdapter;

public final class DownloadViewBinder implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final DownloadActivity downloadActivity;

    @Override
    public final void onInflateFinished(View view, int resid, ViewGroup container) {
        Objects.requireNonNull(downloadActivity);
        // This container is taken from the inflated view and is only added to parentLayout after
        // its child views have been stored and wired.
        RelativeLayout viewGroup = view.findViewById(R.id.down_view);
        downloadActivity.downloadingHeader = view.findViewById(R.id.process);
        downloadActivity.completedHeader = view.findViewById(R.id.completed);
        downloadActivity.recyclerView = view.findViewById(R.id.taskRecycler);
        downloadActivity.listView = view.findViewById(R.id.down_list);
        downloadActivity.divider = view.findViewById(R.id.divider25);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(downloadActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        downloadActivity.recyclerAdapter = new DownloadAdapter(downloadActivity);
        downloadActivity.recyclerView.setLayoutManager(linearLayoutManager);
        // Fresh empty collections replace any earlier ones, so each inflation starts from no
        // items.
        downloadActivity.downloadItems = new ArrayList<>();
        downloadActivity.tasks = new LinkedList<>();
        downloadActivity.adapter = new DownloadListAdapter(downloadActivity);
        DownloadAdapter downloadAdapter = downloadActivity.recyclerAdapter;
        // The activity itself receives recycler item events, as well as list clicks and long
        // clicks.
        downloadAdapter.itemListener = downloadActivity;
        downloadActivity.listView.setOnItemClickListener(downloadActivity);
        downloadActivity.listView.setOnItemLongClickListener(downloadActivity);
        downloadActivity.parentLayout.addView(viewGroup);
        // Both tasks start only after the views, lists and adapters above exist.
        new DownloadActivity.LoadTasksTask(downloadActivity).execute();
        new DownloadActivity.ScanDownloadsTask(downloadActivity).execute();
        downloadActivity.adView = new MaxAdView("YOUR_AD_UNIT_ID", downloadActivity);
        downloadActivity.adView.setBackgroundColor(downloadActivity.getResources()
          .getColor(R.color.new_window_color));

        // Set MaxAdView dimensions
        int heightPx = (int) (50 * downloadActivity.getResources().getDisplayMetrics().density);
        downloadActivity.adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));
        // The ad view starts hidden, and its listener is attached before loadAd so it is in place
        // when the load result arrives.
        downloadActivity.adView.setVisibility(View.GONE);
        downloadActivity.adContainer.addView(downloadActivity.adView);
        downloadActivity.adView.setListener(new AdBannerListener(downloadActivity));
        downloadActivity.adView.loadAd();
    }

    public DownloadViewBinder(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }
}
