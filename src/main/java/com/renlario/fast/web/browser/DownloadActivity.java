/*
 * Shows the browser's downloads in two lists: active downloads in a ListView and finished files
 * from the BrowserDownloads folder on external storage through CompletedDownloadsAdapter. When
 * MainBrowser.downloadIds is null, onCreate first fills it from ids_table, then inflates the
 * content layout off the main thread. LoadDownloadsTask builds activeDownloads and downloadNames
 * in the order of MainBrowser.downloadIds, so one index means the same download in all three
 * lists. ScanDownloadsTask adds each folder file whose name is not in downloadNames to
 * completedFiles, then registers the local broadcast receivers. Those receivers, the click
 * handlers and the popup menus then change these lists by position and redraw the views.
 */
package com.renlario.fast.web.browser;

import com.renlario.fast.web.browser.adapters.CompletedDownloadsAdapter;
import app.browser.navigation.db.HistoryDbHelper;
import app.browser.handlers.BrowserUtils;
import app.browser.model.DownloadEntry;
import app.browser.settings.ActivityStyleUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the completed-files adapter's callback (file click, file menu, row binding) and
 * handles click and long click on the active-downloads ListView.
 */
public class DownloadActivity extends ActivityCreator
        implements CompletedDownloadsAdapter.Listener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * Kept index-aligned with downloadNames and MainBrowser.downloadIds: the "position" extra of
     * each broadcast and each ListView position index into all of them.
     */
    public List<DownloadItem> activeDownloads = new ArrayList<>(); // Currently downloading tasks
    public LinearLayout listParent;

    public ListView listView;
    public RecyclerView recyclerView;

    /**
     * Names of active downloads, filled at the same indices as activeDownloads. ScanDownloadsTask
     * uses it to keep files that are still downloading out of completedFiles.
     */
    public List<String> downloadNames;
    /**
     * After ScanDownloadsTask finishes, this same list object is the completed adapter's files
     * list, so adding to or removing from it here only needs notifyDataSetChanged to show.
     */
    public List<DownloadEntry> completedFiles;
    /**
     * Adapter of listView for the active downloads. LoadDownloadsTask attaches it only after
     * activeDownloads has been filled.
     */
    public BaseAdapter adapter;

    public CompletedDownloadsAdapter completedAdapter;
    public View divider;
    public TextView completedHeader;
    public TextView downloadingHeader;
    public MaxAdView adView;
    public ProgressBar progressBar;
    /**
     * The first registration of the receivers happens when ScanDownloadsTask finishes. onResume
     * registers them again only after an onPause has unregistered them.
     */
    public boolean wasPaused = false;

    /**
     * Handles "process" broadcasts. The percent and length extras are narrowed to int before the
     * row is redrawn, so a percent of 42.7 shows as 42.
     */
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("process".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);

                // A missing "position" extra reads as -1 and the broadcast is ignored.
                if (position == -1) {
                    return;
                }

                // While LoadDownloadsTask has not filled the list yet, progress broadcasts are
                // dropped.
                if (activeDownloads == null || activeDownloads.size() == 0) {
                    return;
                }

                double percent = intent.getDoubleExtra("percent", 0);
                long length = intent.getLongExtra("length", 0);

                // Redraws the row from the item's stored taskInfo and view fields, so refreshState
                // must already have run for this item.
                DownloadItem.updateItemView(activeDownloads.get(position), position, (int) length, (int) percent, activeDownloads);
            }
        }
    };

    /**
     * Handles the status broadcasts registered in registerReceivers: "paused", "complete",
     * "started" and "finishing".
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("paused".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (position < activeDownloads.size() && position != -1 && activeDownloads != null) {
                    // refreshState fetches the task's state again by id and updates the row's
                    // button and text from it.
                    activeDownloads.get(position).refreshState(activeDownloads.get(position).downloadId);
                }
            } else if ("complete".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);

                if (position == -1 || activeDownloads == null) {
                    return;
                }

                // The finished file is looked up by the item's fileName in the same folder that
                // ScanDownloadsTask scans. It becomes a completed entry only if it exists on disk.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BrowserDownloads/" +
                        activeDownloads.get(position).fileName);
                if (file.exists()) {
                    // Builds the entry with the same fields ScanDownloadsTask uses, so a file
                    // finished during this visit looks the same as one found at startup.
                    completedFiles.add(new DownloadEntry(file.getName(), BrowserUtils.formatFileSize(file.length()),
                            file.lastModified(), -1, 0, "", file.getPath(), null));
                }


                // The name and the item are removed at the same index, so the two lists stay
                // aligned for later positions.
                downloadNames.remove(position);
                activeDownloads.remove(position);

                adapter.notifyDataSetChanged();
                completedAdapter.notifyDataSetChanged();

                // The ListView is sized to its row count, so its height is computed again after
                // every add or remove.
                setListViewHeight(listView);
                updateEmptyState(DownloadActivity.this);

            } else if ("started".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);

                if (position == -1 || activeDownloads == null) {
                    return;
                }

                // An item is added only when more ids exist than items, which means a download was
                // appended to MainBrowser.downloadIds after the list was loaded. Example: 2 items
                // and 3 ids with position 2 fetch the third id and append it as item 2.
                if (activeDownloads.size() < MainBrowser.downloadIds.size()) {
                    a.f.a.c.a_2 info = i.r.b.t(context).b(MainBrowser.downloadIds.get(position));
                    activeDownloads.add(new DownloadItem(info.a, info.b_3, info.c, info.d, info.e, info.f,
                            info.g, info.h, info.i_3));
                    // The name goes in at the same index, as LoadDownloadsTask does.
                    downloadNames.add(info.b_3);
                    adapter.notifyDataSetChanged();
                    setListViewHeight(listView);
                    updateEmptyState(DownloadActivity.this);
                }

                // Runs both for a newly appended item and for one that already existed, so the
                // row's state is fetched again by id.
                activeDownloads.get(position).refreshState(activeDownloads.get(position).downloadId);

            } else if ("finishing".equals(intent.getAction())) {
            }

        }
    };


    /**
     * Sets the visibility of the headers, the divider and listParent from the sizes of the two
     * lists. Both empty hides everything. Only active items shows the downloading header and the
     * divider. Only completed files shows just listParent. When both lists have entries no branch
     * runs and the current visibility stays.
     */
    public static void updateEmptyState(DownloadActivity activity) {
        if (activity.completedFiles.size() == 0 && activity.activeDownloads.size() == 0) {
            activity.downloadingHeader.setVisibility(View.GONE);
            activity.completedHeader.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.listParent.setVisibility(View.GONE);
        } else if (activity.activeDownloads.size() > 0 && activity.completedFiles.size() == 0) {

            activity.listParent.setVisibility(View.VISIBLE);
            activity.downloadingHeader.setVisibility(View.VISIBLE);
            activity.completedHeader.setVisibility(View.GONE);
            activity.divider.setVisibility(View.VISIBLE);

        } else if (activity.completedFiles.size() > 0 && activity.activeDownloads.size() == 0) {
            activity.listParent.setVisibility(View.VISIBLE);
            activity.downloadingHeader.setVisibility(View.GONE);
            activity.completedHeader.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
        }
    }

    ///// set listView height
    public static void setListViewHeight(ListView listView) {
        // Makes the ListView tall enough for all rows so that it does not scroll by itself.
        // measure(0, 0) measures with an unspecified size, and the measured height is used as one
        // row's height. Example: a measured height of 120, 3 rows and a divider of 2 give 360 +
        // 2*2 = 364.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        listView.measure(0, 0);
        int height = listView.getMeasuredHeight();
        int realHeight = height * listAdapter.getCount();
        int dividerHeight = listView.getDividerHeight();
        // Math.max keeps the divider count at zero for an empty adapter, which gives a height of
        // 0.
        params.height = realHeight + (dividerHeight * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        // While paused, no broadcasts reach the receivers, so no views are updated off-screen.
        // onResume registers them again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);

        // adView may still be null here, so it is checked before ad refresh is stopped.
        if (adView != null) {
            adView.stopAutoRefresh();
        }
    }

    /////  On complete file clicking ... opens the file according to its extension.
    @Override
    public void onFileClick(CompletedDownloadsAdapter.ViewHolder holder, final int position, final DownloadEntry downloadFile) {

        // Picks the intent type from the lowercased extension, so "Song.MP3" matches ".mp3" and
        // opens as "audio". Checks go in order: audio, apk, video, pdf, zip, then text. Any other
        // extension only shows a toast. onFileMenu's "open_with" item uses the same chain.
        if (completedFiles.get(position).name.toLowerCase().endsWith(".mp3") ||
                completedFiles.get(position).name.toLowerCase().endsWith(".ogg") || completedFiles.get(position).name.toLowerCase().endsWith(".m4a")) {
            openFileWithType(downloadFile.name, "audio");
        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".apk")) {
            openApk(downloadFile.name);
        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".mp4") || completedFiles.get(position).name.toLowerCase().endsWith(".mkv") ||
                completedFiles.get(position).name.toLowerCase().endsWith(".webm") || completedFiles.get(position).name.toLowerCase().endsWith(".avi")) {
            openFileWithType(downloadFile.name, "video");
        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".pdf")) {
            openFileWithType(downloadFile.name, "application/pdf");
        } else if (downloadFile.name.toLowerCase().endsWith(".zip")) {
            openFileWithType(downloadFile.name, "application/zip");
        } else if (downloadFile.name.toLowerCase().endsWith(".txt") || downloadFile.name.toLowerCase().endsWith(".java")
                || downloadFile.name.toLowerCase().endsWith(".xml")) {
            openFileWithType(downloadFile.name, "text");
        } else {
            Toast.makeText(DownloadActivity.this, "Not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installs the APK from the downloads folder. A missing file does nothing, and any exception
     * is only printed, with no toast.
     */
    public final void openApk(String fileName) {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BrowserDownloads/" + fileName);
            if (file.exists()) {
                Uri apkUri;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
                } else {
                    apkUri = FileProvider.getUriForFile(DownloadActivity.this,
                            "com.renlario.fast.web.browser.provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The receiving app can only read the content Uri if read permission is
                    // granted with the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.setData(apkUri);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ///////  Opening the downloaded file method
    public final void openFileWithType(String fileName, String type) {

        // Opens the file through a FileProvider content Uri with the given MIME type. The later
        // setDataAndType call sets the data and the type together, because setType alone clears
        // the data. Any exception, including when no app handles the intent, is printed and shows
        // a "Can't open this file" toast.
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BrowserDownloads/" + fileName);
            // A file that no longer exists on disk is skipped, with no message.
            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType(type);
                intent.setDataAndType(FileProvider.getUriForFile(DownloadActivity.this, "com.renlario.fast.web.browser.provider", file), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DownloadActivity.this, "Can't open this file", Toast.LENGTH_SHORT).show();
        }
    }

    ///////  DownloadItem is the class which represent each item (cell) of the downloading view
    public static class DownloadItem {

        /**
         * Filled by refreshState. updateItemView reads its fields without a null check, so
         * refreshState must run on an item before a progress broadcast reaches it.
         */
        public a.f.a.c.a_2 taskInfo;

        public int downloadId;
        public String fileName;
        public String fileUri;
        public double percent;
        public long downloadedBytes;

        /**
         * Row views written by refreshState and updateItemView. They start as null, so they must
         * be attached before either method runs on this item.
         */
        public ProgressBar itemProgressBar;
        public ImageView thumbView;
        public ImageView pauseButton;
        public ImageView actionIcon;
        public TextView statusText;


        /**
         * Cached by refreshState each time it fetches the task by id.
         */
        public a.f.a.a.a_2 downloader;

        /**
         * Only id, fileName, uri, progress and downloaded are kept: uri goes to fileUri and downloaded to
         * downloadedBytes. status, mime, length and resume are not stored, and the view fields and
         * taskInfo start as null.
         */
        public DownloadItem(int id, String fileName, int status, String mime, long length, boolean resume, String uri, double progress, long downloaded) {
            this.downloadId = id;
            this.fileName = fileName;
            this.fileUri = uri;
            this.percent = progress;
            this.downloadedBytes = downloaded;
        }

        // Task status: 0 initializing, 1 ready, 2 downloading, 3 paused, anything else failed
        public static void updateItemView(DownloadItem item, int position, int downloaded, int percent, final List<DownloadItem> list) {

            // The first value is the downloaded byte count from the broadcast, and the second is
            // the e field of the stored taskInfo.
            String size = BrowserUtils.formatFileSize(downloaded) + " / " +
                    BrowserUtils.formatFileSize(item.taskInfo.e);
            if (item.taskInfo.c == 0) {
                item.pauseButton.setImageResource(R.drawable.download_pause_button);
                item.statusText.setText(size + "  Initializing...");
                // An indeterminate bar ignores progress values. The ready branch and
                // refreshState's downloading branch turn it back to determinate.
                item.itemProgressBar.setIndeterminate(true);
            } else if (item.taskInfo.c == 1) {
                item.statusText.setText(size + "  Ready...");
                item.itemProgressBar.setIndeterminate(false);
            } else if (item.taskInfo.c == 2) {
                item.statusText.setText(size + "  Downloading");
                item.itemProgressBar.setProgress(percent);
            } else if (item.taskInfo.c == 3) {
                // When the broadcast carries no progress, the text and bar fall back to the i_3
                // and h fields of the stored taskInfo, with h narrowed to int.
                if (percent > 0 && downloaded > 0) {
                    item.statusText.setText(size + "   Paused");
                    item.itemProgressBar.setProgress(percent);
                } else {
                    String s = BrowserUtils.formatFileSize(item.taskInfo.i_3) + " / " +
                            BrowserUtils.formatFileSize(item.taskInfo.e) + "   Paused";
                    item.statusText.setText(s);
                    item.itemProgressBar.setProgress((int) item.taskInfo.h);
                }
                // In the paused state the button shows the start image.
                item.pauseButton.setImageResource(R.drawable.download_start_button);

            } else {
                // A failed task shows formatFileSize(-1L) on both sides and an empty, determinate
                // progress bar.
                String s = BrowserUtils.formatFileSize(-1L) + " / " +
                        BrowserUtils.formatFileSize(-1L) + "    Failed";

                item.statusText.setText(s);
                item.itemProgressBar.setIndeterminate(false);
                item.itemProgressBar.setProgress(0);
            }


        }

        /**
         * Fetches the task by id again and stores both the downloader and the fetched info on the
         * item. Only c values 2 and 3 change the row. Any other value still updates taskInfo but
         * leaves the views as they are.
         */
        public void refreshState(int id) {
            downloader = i.r.b.t(null);
            taskInfo = downloader.b(id);

            String size = BrowserUtils.formatFileSize(taskInfo.i_3) + " / " +
                    BrowserUtils.formatFileSize(taskInfo.e);

            if (taskInfo.c == 2) {
                // Clears indeterminate mode, which updateItemView may have set while the task was
                // starting.
                itemProgressBar.setIndeterminate(false);
                pauseButton.setImageResource(R.drawable.download_pause_button);
                statusText.setText(size + "  Downloading");
            } else if (taskInfo.c == 3) {
                pauseButton.setImageResource(R.drawable.download_start_button);
                statusText.setText(size + "  Paused");
            }

        }


    }

    /////// AsyncTask to load current active downloading tasks, We pass
    /////// DownloadItem data class which represents information about the item.
    public static class LoadDownloadsTask extends AsyncTask<Void, Void, List<DownloadItem>> {
        /**
         * A weak reference, so a running task does not keep a finished activity in memory.
         */
        public WeakReference<DownloadActivity> activityRef;

        public LoadDownloadsTask(DownloadActivity context, DownloadContentListener listener) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The shared progress bar stays visible until onPostExecute hides it.
            activityRef.get().progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<DownloadItem> doInBackground(Void... voids) {

            final DownloadActivity context = activityRef.get();

            a.f.a.a.a_2 downloader = i.r.b.t(context);

            // Goes through MainBrowser.downloadIds in order and appends one item and one name for
            // each id. This is what makes index i mean the same download in all three lists.
            for (int index = 0; index < MainBrowser.downloadIds.size(); index++) {
                a.f.a.c.a_2 taskInfo = downloader.b(MainBrowser.downloadIds.get(index));
                context.activeDownloads.add(new DownloadItem(taskInfo.a, taskInfo.b_3, taskInfo.c, taskInfo.d, taskInfo.e, taskInfo.f, taskInfo.g, taskInfo.h, taskInfo.i_3));
                context.downloadNames.add(taskInfo.b_3);
            }

            // Returns the activity's own list. onPostExecute ignores this value and reads the
            // activity fields.
            return context.activeDownloads;
        }

        @Override
        public void onPostExecute(final List<DownloadItem> items) {
            // The adapter is attached only now, after the items exist, and the height is set for
            // the final row count.
            activityRef.get().listView.setAdapter(activityRef.get().adapter);
            setListViewHeight(activityRef.get().listView);
            updateEmptyState(activityRef.get());
            activityRef.get().progressBar.setVisibility(View.GONE);
        }
    }

    /////// AsyncTask to scan the downloads folder for finished files which are not active downloads.
    public static class ScanDownloadsTask extends AsyncTask<Void, Void, List<DownloadEntry>> {
        public WeakReference<DownloadActivity> activityRef;

        public ScanDownloadsTask(DownloadActivity context, DownloadContentListener listener) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activityRef.get().progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<DownloadEntry> doInBackground(Void... voids) {

            final DownloadActivity context = activityRef.get();

            // The listing can return null on an I/O error, and the code then treats the folder as
            // empty. Subfolders and names found in downloadNames are skipped. If the folder does
            // not exist, nothing is added.
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BrowserDownloads/");
            try {
                if (directory.isDirectory()) {
                    File[] files = directory.listFiles();
                    if (files == null) {
                        files = new File[0];
                    }
                    for (File file : files) {
                        // This filter only removes active files if LoadDownloadsTask has already
                        // filled downloadNames. Otherwise in-progress files would also be listed
                        // as completed.
                        if (file.isFile() && !context.downloadNames.contains(file.getName())) {
                            context.completedFiles.add(new DownloadEntry(file.getName(), BrowserUtils.formatFileSize(file.length()),
                                    file.lastModified(), -1, 0, "", file.getPath(), null));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return context.completedFiles;
        }

        @Override
        public void onPostExecute(final List<DownloadEntry> files) {
            DownloadActivity context = activityRef.get();
            CompletedDownloadsAdapter completedAdapter = context.completedAdapter;
            // Gives the adapter the activity's own completedFiles object, which later additions
            // and removals rely on.
            completedAdapter.files = files;
            completedAdapter.notifyDataSetChanged();
            context.adapter.notifyDataSetChanged();
            updateEmptyState(context);
            context.progressBar.setVisibility(View.GONE);
            // Receivers are first registered here, after completedFiles is filled, so broadcast
            // handling runs against loaded lists.
            context.registerReceivers();
        }
    }

    ///////  Method to show menu when you click on complete item file   ///////
    @Override
    public void onFileMenu(final View view, final int position, final DownloadEntry downloadFile) {

        // The popup menu uses R.menu.down_pop_up, the same menu as the long press on an active
        // download. Here "open_with" opens the finished file, and "deleteTask" removes it from
        // disk and from the list.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.down_pop_up, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.open_with:

                        if (completedFiles.get(position).name.toLowerCase().endsWith(".mp3") ||
                                completedFiles.get(position).name.toLowerCase().endsWith(".ogg") || completedFiles.get(position).name.toLowerCase().endsWith(".m4a")) {
                            openFileWithType(downloadFile.name, "audio");
                        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".apk")) {
                            openApk(downloadFile.name);
                        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".mp4") || completedFiles.get(position).name.toLowerCase().endsWith(".mkv") ||
                                completedFiles.get(position).name.toLowerCase().endsWith(".webm") || completedFiles.get(position).name.toLowerCase().endsWith(".avi")) {
                            openFileWithType(downloadFile.name, "video");
                        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".pdf")) {
                            openFileWithType(downloadFile.name, "application/pdf");
                        } else if (downloadFile.name.toLowerCase().endsWith(".zip")) {
                            openFileWithType(downloadFile.name, "application/zip");
                        } else if (downloadFile.name.toLowerCase().endsWith(".txt") || downloadFile.name.toLowerCase().endsWith(".java")
                                || downloadFile.name.toLowerCase().endsWith(".xml")) {
                            openFileWithType(downloadFile.name, "text");
                        } else {
                            Toast.makeText(DownloadActivity.this, "Not supported", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.deleteTask:
                        // The file is found by its name in the downloads folder. The result of
                        // delete is not checked, so the entry is removed from the list even if the
                        // file remains.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BrowserDownloads/" + completedFiles.get(position).name);
                        if (file.exists()) {
                            file.delete();
                        }

                        // position is the value captured when the menu was opened, so it indexes
                        // the list as it was then.
                        completedFiles.remove(position);
                        completedAdapter.notifyDataSetChanged();
                        // updateEmptyState only runs when the last file is removed, which hides
                        // the sections if no active downloads remain.
                        if (completedFiles.size() == 0) {
                            updateEmptyState(DownloadActivity.this);
                        }
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onBindFile(final CompletedDownloadsAdapter.ViewHolder holder, int position) {

        // The pattern gives an abbreviated month name, the day, then 12-hour time with AM/PM, with
        // names taken from the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd/hh:mm a", Locale.getDefault());
        String date = sdf.format(completedFiles.get(position).lastModified);

        String lastLine = completedFiles.get(position).size + " | " + date;
        holder.nameText.setText(completedFiles.get(position).name);

        // The icon is chosen by lowercased extension. pdf, zip and any other type keep whatever
        // icon the holder already shows.
        if (completedFiles.get(position).name.toLowerCase().endsWith(".mp3") || completedFiles.get(position).name.toLowerCase().endsWith(".ogg") ||
                completedFiles.get(position).name.toLowerCase().endsWith(".m4a")) {
            holder.iconImage.setImageResource(R.drawable.file_audio);
        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".apk")) {
            holder.iconImage.setImageResource(R.drawable.file_apk);
        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".mp4") || completedFiles.get(position).name.toLowerCase().endsWith(".mkv") ||
                completedFiles.get(position).name.toLowerCase().endsWith(".webm") || completedFiles.get(position).name.toLowerCase().endsWith(".avi")) {
            holder.iconImage.setImageResource(R.drawable.file_video);
        } else if (completedFiles.get(position).name.toLowerCase().endsWith(".txt")) {
            holder.iconImage.setImageResource(R.drawable.file_txt);
        }

        holder.infoText.setText(lastLine);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        ActivityStyleUtils.setStatusBarTint(this, Color.GRAY);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listParent = findViewById(R.id.dView_parent);

        // ids are read from the database only while the static list is null. Later visits in the
        // same process reuse MainBrowser.downloadIds as it is.
        if (MainBrowser.downloadIds == null) {
            // Load the saved data into an array list
            HistoryDbHelper dbHelper = new HistoryDbHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ArrayList<Integer> ids = new ArrayList<>();
            Cursor cursor = db.query("ids_table", new String[]{"ids"}, null, null, null, null, null);
            // For an empty table, moveToFirst leaves the cursor after the last row, so the loop
            // does not run and an empty list is stored.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ids.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();
            MainBrowser.downloadIds = ids;
            dbHelper.close();
        }

        // The content layout is inflated off the main thread. DownloadContentListener receives the
        // inflated view once it is ready.
        new AsyncLayoutInflater(this).inflate(R.layout.download_content, null, new DownloadContentListener(this));

    }

    /////  Pause or resume the clicked download of the current active Downloads list
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Fetches the task's current state by id. When c is 3 it calls c on the downloader, and
        // when c is 2 it calls a on its a_5 field. Both cases end with refreshState redrawing the
        // row. Any other value does nothing.
        DownloadItem downloadItem = activeDownloads.get(position);
        a.f.a.a.a_2 downloader = i.r.b.t(DownloadActivity.this);
        a.f.a.c.a_2 taskInfo = downloader.b(downloadItem.downloadId);
        if (taskInfo.c == 3) {
            try {
                downloader.c(activeDownloads.get(position).downloadId);
            } catch (IOException e) {
                // An IOException from the call is only printed, and the row is still refreshed.
                e.printStackTrace();
            }
            downloadItem.refreshState(activeDownloads.get(position).downloadId);
        } else if (taskInfo.c == 2) {
            downloader.a_5.a(activeDownloads.get(position).downloadId);
            downloadItem.refreshState(activeDownloads.get(position).downloadId);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the first pause, ScanDownloadsTask does the registration, so it is not done again
        // here.
        if (wasPaused) {
            registerReceivers();

            if (adView != null) {
                adView.startAutoRefresh();
            }
        }
    }

    /**
     * Progress and status broadcasts use separate filters and separate receivers. Both go through
     * LocalBroadcastManager, so they come only from this app's process.
     */
    public final void registerReceivers() {

        IntentFilter progressFilter = new IntentFilter();
        IntentFilter statusFilter = new IntentFilter();

        progressFilter.addAction("process");

        statusFilter.addAction("paused");
        statusFilter.addAction("complete");
        statusFilter.addAction("started");
        statusFilter.addAction("finishing");

        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, progressFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, statusFilter);

    }

    /////  For view list if you long press on any item of the list you will get a menu to cancel and delete your download ...
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // For an active download, "open_with" only shows a toast. "deleteTask" handles the task
        // through the downloader, removes its id from ids_table, and then drops the index from all
        // three lists.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.down_pop_up, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.open_with:
                        Toast.makeText(DownloadActivity.this, "Can't open unfinished downloaded file", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.deleteTask:
                        a.f.a.a.a_2 downloader = i.r.b.t(DownloadActivity.this);
                        a.f.a.c.a_2 taskInfo = downloader.b(activeDownloads.get(position).downloadId);
                        // When c is 2, a on a_5 is called before a(id, true), the same call
                        // onItemClick makes in that state.
                        if (taskInfo.c == 2) {
                            downloader.a_5.a(taskInfo.a);
                        }
                        downloader.a(taskInfo.a, true);

                        HistoryDbHelper dbHelper = new HistoryDbHelper(DownloadActivity.this);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        int taskId = activeDownloads.get(position).downloadId;
                        // Deleting the stored id keeps onCreate from loading this download again
                        // in a later process.
                        if (taskId != -1) {
                            db.execSQL("DELETE FROM ids_table WHERE ids = \"" +
                                    taskId + "\"");
                        }
                        dbHelper.close();

                        // Removing the same index from all three lists keeps them aligned for the
                        // positions used by later broadcasts and clicks.
                        MainBrowser.downloadIds.remove(position);
                        activeDownloads.remove(position);
                        downloadNames.remove(position);

                        adapter.notifyDataSetChanged();
                        setListViewHeight(listView);
                        // The layout is recomputed when either list is empty after the removal.
                        if (activeDownloads.size() == 0) {
                            updateEmptyState(DownloadActivity.this);
                        }
                        if (completedFiles.size() == 0) {
                            updateEmptyState(DownloadActivity.this);
                        }
                        break;
                }

                return true;
            }
        });

        popupMenu.show();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar Up button both set MainBrowser as nextActivity before finishing.
        nextActivity = MainBrowser.class;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                nextActivity = MainBrowser.class;
                finish();
                return true;
        }

        // Every item is reported as handled, so the superclass never sees menu items other than
        // Up.
        return true;
    }

    @Override
    public void onDestroy() {
        // The receivers are already unregistered in onPause, so nothing else is released here.
        super.onDestroy();
    }


}
