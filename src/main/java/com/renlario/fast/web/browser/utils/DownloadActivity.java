package com.renlario.fast.web.browser.utils;

import app.download.callback.DownloadListener;
import app.download.core.DownloadError;
import app.download.core.DownloadItem;
import app.download.core.DownloadManager;
import app.browser.adapters.DownloadAdapter;
import app.browser.handlers.BrowserUtils;
import app.browser.model.DownloadEntry;
import app.browser.model.TabViewHolder;
import app.browser.navigation.db.HistoryDao;
import app.browser.settings.ActivityStyleUtils;
import app.browser.settings.DismissClickListener;
import app.browser.settings.DownloadDeleteListener;
import app.browser.settings.DownloadMenuClickListener;
import app.browser.settings.DownloadIdsLoader;
import app.browser.settings.DownloadTaskStatusCallback;
import app.browser.settings.FileTypeExtensions;
import app.browser.settings.RenameClickListener;
import app.browser.settings.SortMenuClickListener;
import shared.data.DatabaseHolder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.ActivityCreator;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;
import com.applovin.mediation.ads.MaxAdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen that lists active download tasks in a ListView and finished files in a RecyclerView. It
 * is the listener for clicks and long clicks on both lists, and it receives progress callbacks
 * through downloadListener.
 */
public class DownloadActivity extends ActivityCreator implements DownloadAdapter.DownloadItemListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The column order fixes the cursor indexes read in ScanDownloadsTask: 0 is the id, 1 last
     * modified, 2 display name and 3 size. Reordering these entries silently shifts every field of
     * the DownloadEntry built from a cursor row.
     */
    public static final String[] DOCUMENT_PROJECTION = new String[]{
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_SIZE,
    };


    public BaseAdapter adapter;
    public DownloadManager downloadManager;
    public ListView listView;
    public MaxAdView adView;
    public SharedPreferences preferences;
    public TextView completedHeader, downloadingHeader;
    public ProgressBar progressBar;
    public List<DownloadEntry> downloadItems;
    public View divider;
    public RecyclerView recyclerView;
    public LinearLayout parentLayout;
    public LinearLayout adContainer;
    public DownloadAdapter recyclerAdapter;
    public FileTypeExtensions fileTypes = new FileTypeExtensions();
    public List<TabViewHolder> tasks = new ArrayList<>();
    /**
     * Root of the granted document tree. On SDK 29 and above, opening and deleting build their
     * document URIs under it.
     */
    public Uri treeUri = null;
    /**
     * Used on SDK 29 and above, while pendingPaths is used below that. The completion callback
     * calls add on the matching list, so it must be assigned before the first download finishes.
     */
    public List<Uri> pendingUris = null;
    public List<String> pendingPaths = null;
    /**
     * Each callback matches rows in tasks by download id and changes only rows whose infoView is
     * non-null. It is registered in LoadTasksTask.onPostExecute after the adapter is attached,
     * and it is removed in onDestroy.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onCompleted(DownloadItem download) {
            TabViewHolder task = null;
            for (TabViewHolder row : tasks) {
                if (row.downloadId == download.getId() && row.infoView != null) {
                    // Move the finished task out of the task list
                    HistoryDao dao = DatabaseHolder.instance;
                    dao.openDatabase(true);
                    // The id is inserted if absent and then deleted in the same session. The
                    // database therefore holds no entry for this id once the callback returns.
                    if (!dao.hasId(download.getId())) {
                        dao.insertId(download.getId());
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        pendingUris.add(download.getFileUri());
                    } else {
                        pendingPaths.add(download.getFile());
                    }
                    dao.deleteDownload(download.getId());
                    // The scan runs asynchronously, so it may still be running after the database
                    // is closed on the next line.
                    new ScanDownloadsTask(DownloadActivity.this).execute();
                    dao.database.close();
                    // Removal waits until after the loop because removing from tasks inside the
                    // for-each would throw ConcurrentModificationException.
                    task = row;
                }
            }
            if (task != null) {
                tasks.remove(task);
                adapter.notifyDataSetChanged();
                // The ListView is sized to its content, so its height must be recomputed whenever
                // the row count changes.
                setListViewHeightToContent(listView);
            }
        }


        @Override
        public void onDeleted(DownloadItem download) {
        }


        @Override
        public void onPaused(DownloadItem download) {

            String downloadedText = BrowserUtils.formatFileSize(download.getBytesDownloaded());
            String totalText = BrowserUtils.formatFileSize(download.getTotalBytes());
            String line = downloadedText + " / " + totalText;
            final int progress = download.getProgress();
            for (TabViewHolder row : tasks) {
                if (row.downloadId == download.getId()) {
                    TextView info = row.infoView;
                    if (info != null) {
                        info.setText(line);

                        // Indeterminate mode is cleared only when it is set, so a bar left
                        // spinning by another callback can show the stored progress again.
                        if (row.progressBar.isIndeterminate())
                            row.progressBar.setIndeterminate(false);
                        row.progressBar.setProgress(progress);
                        row.statusView.setImageResource(R.drawable.download_start_button);
                        row.timeLeftView.setText("Paused");
                        row.speedView.setText("");
                    }
                }
            }


        }


        @Override
        public void onWaitingNetwork(DownloadItem download) {

            String downloadedText = BrowserUtils.formatFileSize(download.getBytesDownloaded());
            String totalText = BrowserUtils.formatFileSize(download.getTotalBytes());
            String line = downloadedText + " / " + totalText;

            final int progress = download.getProgress();
            for (TabViewHolder row : tasks) {
                if (row.downloadId == download.getId()) {
                    TextView info = row.infoView;
                    if (info != null) {
                        info.setText(line);

                        // When download.getBytesDownloaded() is zero or negative, the bar is switched
                        // to indeterminate and no progress value is applied.
                        if (download.getBytesDownloaded() <= 0) row.progressBar.setIndeterminate(true);
                        else {
                            if (row.progressBar.isIndeterminate())
                                row.progressBar.setIndeterminate(false);
                            row.progressBar.setProgress(progress);
                        }
                        row.statusView.setImageResource(R.drawable.download_pause_button);
                        row.timeLeftView.setText("Waiting for Network");
                        row.speedView.setText("");

                    }
                }
            }


        }


        @Override
        public void onQueued(DownloadItem download, boolean waitingNetwork) {

            final int progress = download.getProgress();
            String downloadedText = BrowserUtils.formatFileSize(download.getBytesDownloaded());
            String totalText = BrowserUtils.formatFileSize(download.getTotalBytes());
            String status = "Waiting in Queue";
            // The flag waitingNetwork selects the status text: true shows "Waiting for Network" and false shows
            // "Waiting in Queue".
            if (waitingNetwork) status = "Waiting for Network";
            String line = downloadedText + " / " + totalText;
            for (TabViewHolder row : tasks) {
                if (row.downloadId == download.getId()) {
                    TextView info = row.infoView;
                    if (info != null) {
                        info.setText(line);

                        if (download.getBytesDownloaded() <= 0) row.progressBar.setIndeterminate(true);
                        else {
                            if (row.progressBar.isIndeterminate())
                                row.progressBar.setIndeterminate(false);
                            row.progressBar.setProgress(progress);
                        }
                        row.statusView.setImageResource(R.drawable.download_pause_button);
                        row.timeLeftView.setText(status);
                        row.speedView.setText("");
                    }
                }
            }


        }

        @Override
        public void onAdded(DownloadItem download) {

            // Reload the tasks and refresh the list view
            HistoryDao dao = DatabaseHolder.instance;
            dao.openDatabase(true);
            // The whole task list is replaced instead of one row being edited. The sort order
            // comes from the "sort" preference, defaulting to "mime_type desc".
            tasks = dao.getDownloads(preferences.getString("sort", "mime_type desc"));

            adapter.notifyDataSetChanged();
            setListViewHeightToContent(listView);
            dao.database.close();

        }


        @Override
        public void onResumed(DownloadItem download) {
        }

        @Override
        public void onError(DownloadItem download, DownloadError error, Throwable throwable) {
            String downloadedText = BrowserUtils.formatFileSize(download.getBytesDownloaded());
            String totalText = BrowserUtils.formatFileSize(download.getTotalBytes());
            String line = downloadedText + " / " + totalText;

            final int progress = download.getProgress();
            for (TabViewHolder row : tasks) {
                if (row.downloadId == download.getId()) {
                    TextView info = row.infoView;
                    if (info != null) {
                        info.setText(line);

                        // Unlike the other progress callbacks, this one leaves the indeterminate
                        // flag as it was.
                        row.progressBar.setProgress(progress);
                        row.statusView.setImageResource(R.drawable.download_start_button);
                        row.timeLeftView.setText("Paused");
                        row.speedView.setText("");
                    }
                }
            }


        }

        @Override
        public void onStarted(DownloadItem download) {

            // This is the only callback that loads tasks when they are null, and it also refreshes
            // MainBrowser.downloadIds from the database.
            if (tasks == null) {
                HistoryDao dao = DatabaseHolder.instance;
                dao.openDatabase(true);
                tasks = dao.getDownloads(preferences.getString("sort", "mime_type desc"));
                MainBrowser.downloadIds = dao.getIds();
                dao.database.close();
            }
            String downloadedText = BrowserUtils.formatFileSize(download.getBytesDownloaded());
            String totalText = BrowserUtils.formatFileSize(download.getTotalBytes());
            String line = downloadedText + " / " + totalText;

            final int progress = download.getProgress();
            for (TabViewHolder row : tasks) {
                if (row.downloadId == download.getId()) {
                    TextView info = row.infoView;
                    if (info != null) {
                        info.setText(line);

                        if (download.getBytesDownloaded() <= 0) row.progressBar.setIndeterminate(true);
                        else {
                            if (row.progressBar.isIndeterminate())
                                row.progressBar.setIndeterminate(false);
                            row.progressBar.setProgress(progress);
                        }
                        row.statusView.setImageResource(R.drawable.download_pause_button);
                        row.timeLeftView.setText("Starting");
                        row.speedView.setText("");

                    }
                }
            }

        }


        @Override
        public void onProgress(DownloadItem download, long etaMillis, long bytesPerSecond) {


            final int progress = download.getProgress();
            String downloadedText = BrowserUtils.formatFileSize(download.getBytesDownloaded());
            String totalText = BrowserUtils.formatFileSize(download.getTotalBytes());
            String line = downloadedText + " / " + totalText;
            for (TabViewHolder row : tasks) {
                if (row.downloadId == download.getId()) {
                    TextView info = row.infoView;
                    if (info != null) {
                        info.setText(line);

                        if (download.getBytesDownloaded() <= 0) row.progressBar.setIndeterminate(true);
                        else {
                            if (row.progressBar.isIndeterminate())
                                row.progressBar.setIndeterminate(false);
                            row.progressBar.setProgress(progress);
                        }
                        row.statusView.setImageResource(R.drawable.download_pause_button);
                        row.timeLeftView.setText(ActivityStyleUtils.formatEta(getApplicationContext(), etaMillis));
                        row.speedView.setText(ActivityStyleUtils.formatSpeed(getApplicationContext(), bytesPerSecond));
                    }
                }
            }

        }

        @Override
        public void onCancelled(DownloadItem download) {
        }

        @Override
        public void onRemoved(DownloadItem download) {
        }

    };
    public boolean isPaused = false;

    /**
     * The height is the measured list height times the item count, plus one divider for each gap.
     * For example, a measured height of 120 with 5 items and a divider of 2 gives 600 + 8 = 608.
     */
    public static void setListViewHeightToContent(ListView listView) {
        // Get the list adapter of the listview
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter, the layout params are left untouched.
        if (adapter == null) return;
        // Get the layout parameters of the listview
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

        // Measure the height of all the list items
        listView.measure(0, 0);
        int totalHeight = listView.getMeasuredHeight() * adapter.getCount();
        int dividerHeight = listView.getDividerHeight();
        totalHeight += dividerHeight * (adapter.getCount() - 1);
        // With no rows there is no divider either; a negative height would mean match or wrap.
        totalHeight = Math.max(totalHeight, 0);

        // Set the layout parameters of the listview to match its content height
        layoutParams.height = totalHeight;
        listView.setLayoutParams(layoutParams);

    }

    /**
     * Grows the view from 1 px to its measured height over 200 ms, in linear steps. For example, a
     * target of 300 gives 150 halfway through.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so later changes to the content can
                // still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation changes layout bounds, not
                // only drawing.
                return true;
            }
        };

        animation.setDuration(200);
        v.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to MainBrowser through nextActivity, which is set before finish().
        nextActivity = MainBrowser.class;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle the click on the back arrow click
        if (item.getItemId() == android.R.id.home) {
            nextActivity = MainBrowser.class;
            finish();
        }
        // Returns true for every item, so all menu items count as handled here.
        return true;

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        parentLayout = findViewById(R.id.dView_parent);
        adContainer = findViewById(R.id.adContainer);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.downloads_sort).setOnClickListener(new SortMenuClickListener(this));
        findViewById(R.id.downloads_menu).setOnClickListener(new DownloadMenuClickListener(this));

        downloadManager = DownloadManager.INSTANCE.getInstance();

        // The loader runs on a one-shot worker thread and gets a main-looper Handler to post its
        // UI work. Calling shutdown right after execute lets the submitted job finish and accepts
        // no further jobs.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new DownloadIdsLoader(this, mainHandler));
        executor.shutdown();

    }

    /**
     * Orders the finished files as the "sort" preference orders the tasks: by name, or newest
     * first. Touches only the list, so it may run off the main thread.
     */
    public void loadDownloads() {
        if ("file_name asc".equals(preferences.getString("sort", "mime_type desc"))) {
            downloadItems.sort((a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
        } else {
            downloadItems.sort((a, b) -> Long.compare(b.lastModified, a.lastModified));
        }
    }

    /**
     * Reloads the running tasks in the order of the "sort" preference.
     */
    public void applySort() {
        HistoryDao dao = DatabaseHolder.instance;
        dao.openDatabase(true);
        tasks = dao.getDownloads(preferences.getString("sort", "mime_type desc"));
        dao.database.close();
    }

    /**
     * The row of a running task shows the icon of its file type.
     */
    public void loadThumbnail(String name, ImageView view) {
        String[] type = name == null ? null : fileTypes.getFileTypeInfo(name.toLowerCase());
        String kind = type == null ? "" : type[1];
        view.setImageResource(kind.equals("Audio") ? R.drawable.music : kind.equals("Video") ? R.drawable.video
                : kind.equals("Image") ? R.drawable.image : kind.equals("Archive") ? R.drawable.zip : R.drawable.file_txt);
    }

    /**
     * Updates the visibility of the list headers, the divider and the parent layout
     * based on the count of downloaded items and tasks.
     *
     * If both `downloadItems` and `tasks` have zero items, it hides
     * all relevant views including `downloadingHeader`, `completedHeader`,
     * `divider`, and `parentLayout`. If there are tasks but no
     * downloaded items, it makes `parentLayout`, `downloadingHeader`, and
     * `divider` visible, while hiding `completedHeader`. If there are
     * downloaded items but no tasks, it hides `downloadingHeader`, `completedHeader`
     * and `divider` but keeps `parentLayout` visible. If both have items,
     * it makes `downloadingHeader` and `completedHeader` visible and leaves the rest unchanged.
     */
    public final void updateEmptyViewVisibility() {
        // Both downloadItems and tasks must be non-null before this runs. The last branch leaves
        // parentLayout and divider in whatever state they had.
        if (downloadItems.size() == 0 && tasks.size() == 0) {
            downloadingHeader.setVisibility(View.GONE);
            completedHeader.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            parentLayout.setVisibility(View.GONE);
        } else if (tasks.size() > 0 && downloadItems.size() == 0) {

            parentLayout.setVisibility(View.VISIBLE);
            downloadingHeader.setVisibility(View.VISIBLE);
            completedHeader.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        } else if (downloadItems.size() > 0 && tasks.size() == 0) {
            parentLayout.setVisibility(View.VISIBLE);
            downloadingHeader.setVisibility(View.GONE);
            completedHeader.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (downloadItems.size() > 0 && tasks.size() > 0) {
            downloadingHeader.setVisibility(View.VISIBLE);
            completedHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On SDK 29 and above, path is the document URI and id is unused. Below that,
     * nothing happens if the file at path does not exist. Any exception, such as
     * ActivityNotFoundException when no app handles the intent, is printed and swallowed.
     */
    @SuppressLint("IntentReset")
    public final void openDownloadedFile(String path, int id) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Build the document uri inside the granted tree
                Uri uri = Uri.parse(path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                File apkFile = new File(path);
                if (apkFile.exists()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        // The authority must match a FileProvider declared by the app. Otherwise
                        // getUriForFile throws IllegalArgumentException, which the catch below
                        // absorbs.
                        Uri apkUri = FileProvider.getUriForFile(this, "com.renlario.fast.web.browser.provider", apkFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        intent.setData(apkUri);
                        startActivity(intent);

                    } else {
                        Uri apkUri = FileProvider.getUriForFile(this, "com.renlario.fast.web.browser.provider", apkFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * On SDK 29 and above, the target is the document URI held in path. Below that, a
     * file URI is built from path and nothing happens when the file is missing.
     */
    public final void openFileWithType(int id, String path, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Build the document uri inside the granted tree
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(path), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            File f = new File(path);
            if (f.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType(type);
                intent.setDataAndType(FileProvider.getUriForFile(this, "com.renlario.fast.web.browser.provider", f), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onFileClick(DownloadAdapter.DownloadViewHolder holder, int position, DownloadEntry item) {
        // Dispatch uses the lowercase file extension, and the first match wins. Unlisted
        // extensions show "Not supported". position must index downloadItems in step with the item
        // the adapter passed in.
        if (downloadItems.get(position).name.toLowerCase().endsWith(".mp3") || downloadItems.get(position).name.toLowerCase().endsWith(".ogg") ||
                downloadItems.get(position).name.toLowerCase().endsWith(".m4a")) openFileWithType(item.id, item.path, "audio");
        else if (downloadItems.get(position).name.toLowerCase().endsWith(".apk"))
            openDownloadedFile(item.path, downloadItems.get(position).id);
        else if (downloadItems.get(position).name.toLowerCase().endsWith(".mp4") || downloadItems.get(position).name.toLowerCase().endsWith(".mkv") ||
                downloadItems.get(position).name.toLowerCase().endsWith(".webm") || downloadItems.get(position).name.toLowerCase().endsWith(".avi"))
            openFileWithType(item.id, item.path, "video");
        else if (downloadItems.get(position).name.toLowerCase().endsWith(".pdf"))
            openFileWithType(item.id, item.path, "application/pdf");
        else if (item.name.toLowerCase().endsWith(".zip") || item.name.toLowerCase().endsWith(".rar"))
            openFileWithType(item.id, item.path, "application/zip");
        else if (item.name.toLowerCase().endsWith(".txt") || item.name.toLowerCase().endsWith(".java") || item.name.toLowerCase().endsWith(".xml"))
            openFileWithType(item.id, item.path, "text");
        else if (item.name.toLowerCase().endsWith(".png") || item.name.toLowerCase().endsWith(".jpeg") ||
                item.name.toLowerCase().endsWith(".jpg") || item.name.toLowerCase().endsWith(".svg") || item.name.toLowerCase().endsWith(".webp"))
            openFileWithType(item.id, item.path, "image");
        else
            Toast.makeText(this, "Not supported", Toast.LENGTH_SHORT).show();

    }

    /**
     * Sets up the view for a RecyclerView item with filename, size and date, and icon.
     * @param holder View holder for the item
     * @param position Position of the item in the list
     */
    public void onBindFile(DownloadAdapter.DownloadViewHolder holder, int position) {

        // Format the date as a string
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd/hh:mm a", Locale.getDefault());
        // A new formatter is built for each bind. The pattern gives an abbreviated month, the day,
        // then a 12-hour time with an AM/PM marker.
        String dateString = sdf.format(downloadItems.get(position).lastModified);

        String line = downloadItems.get(position).size + " | " + dateString;

        holder.titleView.setText(downloadItems.get(position).name);
        // When the name is null, both the icon and the details line keep whatever the recycled
        // holder showed last.
        if (downloadItems.get(position).name != null) {


            if (downloadItems.get(position).name.toLowerCase().endsWith(".mp3") || downloadItems.get(position).name.toLowerCase().endsWith(".ogg")
                    || downloadItems.get(position).name.toLowerCase().endsWith(".m4a") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".audio"))
                holder.thumbnailView.setImageResource(R.drawable.file_audio);
            else if (downloadItems.get(position).name.toLowerCase().endsWith(".apk"))
                holder.thumbnailView.setImageResource(R.drawable.file_apk);
            else if (downloadItems.get(position).name.toLowerCase().endsWith(".mp4") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".mkv") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".webm") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".avi"))
                holder.thumbnailView.setImageResource(R.drawable.file_video);
            else if (downloadItems.get(position).name.toLowerCase().endsWith(".txt") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".java") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".xml"))
                holder.thumbnailView.setImageResource(R.drawable.file_txt);
            else if (downloadItems.get(position).name.toLowerCase().endsWith(".png") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".jpeg") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".jpg") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".svg") ||
                    downloadItems.get(position).name.toLowerCase().endsWith(".webp"))
                holder.thumbnailView.setImageResource(R.drawable.ic_baseline_image_24);

            holder.sizeView.setText(line);
        }

    }

    /**
     * The popup offers open_with and deleteTask. The position and item are captured when the menu
     * is shown.
     */
    @Override
    public void onFileMenu(View view, int position, DownloadEntry item) {
        // Showing the popup menu
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.down_pop_up, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.open_with:
                        // This list differs from onFileClick: .rar is absent here, while .doc and
                        // .srt are opened as text.
                        if (downloadItems.get(position).name.toLowerCase().endsWith(".mp3") || downloadItems.get(position).name.toLowerCase().endsWith(".ogg") ||
                                downloadItems.get(position).name.toLowerCase().endsWith(".m4a")) openFileWithType(item.id, item.path, "audio");
                        else if (downloadItems.get(position).name.toLowerCase().endsWith(".apk"))
                            openDownloadedFile(item.path, downloadItems.get(position).id);
                        else if (downloadItems.get(position).name.toLowerCase().endsWith(".mp4") || downloadItems.get(position).name.toLowerCase().endsWith(".mkv") ||
                                downloadItems.get(position).name.toLowerCase().endsWith(".webm") || downloadItems.get(position).name.toLowerCase().endsWith(".avi"))
                            openFileWithType(item.id, item.path, "video");
                        else if (downloadItems.get(position).name.toLowerCase().endsWith(".pdf"))
                            openFileWithType(item.id, item.path, "application/pdf");
                        else if (item.name.toLowerCase().endsWith(".zip"))
                            openFileWithType(item.id, item.path, "application/zip");
                        else if (item.name.toLowerCase().endsWith(".txt") || item.name.toLowerCase().endsWith(".java") || item.name.toLowerCase().endsWith(".xml") ||
                                item.name.toLowerCase().endsWith(".doc") || item.name.toLowerCase().endsWith(".srt"))
                            openFileWithType(item.id, item.path, "text");
                        else if (item.name.toLowerCase().endsWith(".png") || item.name.toLowerCase().endsWith(".jpeg") ||
                                item.name.toLowerCase().endsWith(".jpg") || item.name.toLowerCase().endsWith(".svg") || item.name.toLowerCase().endsWith(".webp"))
                            openFileWithType(item.id, item.path, "image");
                        else
                            Toast.makeText(DownloadActivity.this, "Not supported", Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.deleteTask:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On SDK 29 and above, the row leaves the list and the adapter before
                            // deletion is attempted. It stays removed even if deleteDocument fails
                            // or throws.
                            downloadItems.remove(item);
                            recyclerAdapter.notifyItemRemoved(position);
                            // The document is looked up by display name directly under the tree
                            // root.
                            DocumentFile documentFile = DocumentFile.fromTreeUri(getApplicationContext(), treeUri).findFile(item.name);
                            // Throws NullPointerException when the lookup yields null, which ends
                            // this click handler.
                            Objects.requireNonNull(documentFile);
                            boolean deleted = documentFile.delete();
                            //see if it is deleted.
                            if (deleted)
                                Toast.makeText(DownloadActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                        } else {
                            File fileToDelete = new File(item.path);
                            if (fileToDelete.exists()) {
                                if (fileToDelete.delete()) {
                                    Toast.makeText(DownloadActivity.this, "File deleted successfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // The empty-state views are refreshed only when the last file has gone.
                        if (downloadItems.size() == 0)
                            updateEmptyViewVisibility();
                        break;

                    case R.id.rename:
                        showRenameDialog(item);
                        break;
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * Asks for the new name of a finished file. RenameClickListener checks it and renames; the dialog
     * stays open while the name is refused.
     */
    public void showRenameDialog(DownloadEntry item) {
        EditText input = new EditText(this);
        input.setText(item.name);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Rename").setView(input)
                .setPositiveButton("Rename", null).setNegativeButton("Cancel", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RenameClickListener(this, input, item, dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DismissClickListener(this, dialog));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the field is cleared, so the client holds no reference
        // back to this destroyed activity.
        downloadManager.removeListener(downloadListener);
        if (this.downloadListener != null) {

            this.downloadListener = null;
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Retrieve the shared download client
        DownloadManager manager = DownloadManager.INSTANCE.getInstance();
        // position indexes tasks, which must be the same list the ListView adapter shows.
        TabViewHolder task = tasks.get(position);
        manager.observeStatus(task.downloadId, new DownloadTaskStatusCallback(manager, task));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.down_pop_up, popup.getMenu());

        popup.getMenu().removeItem(R.id.rename);
        popup.setOnMenuItemClickListener(new Deleter(DownloadActivity.this, position));

        popup.show();

        return true;
    }


    /**
     * Menu of a download that is still running: deleteTask removes the download and its row, and
     * open_with refuses, as the file is not complete yet.
     */
    public static class Deleter implements PopupMenu.OnMenuItemClickListener {
        public final DownloadActivity activity;
        public final int position;

        public Deleter(DownloadActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.deleteTask:
                    activity.downloadManager.observeStatus(activity.tasks.get(position).downloadId,
                            new DownloadDeleteListener(this, position));
                    break;
                case R.id.open_with:
                    Toast.makeText(activity, "Can't open unfinished downloaded file", Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag lets onResume restart ad refresh only after a real pause, not on the first
        // resume.
        isPaused = true;
        if (adView != null) {
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            if (adView != null) {
                adView.startAutoRefresh();
            }
        }
    }

    /**
     * Asynchronous task for loading download tasks in the background and updating the UI accordingly.
     * This class extends AsyncTask to perform background work without blocking the main thread.
     */
    public static class LoadTasksTask extends AsyncTask<Void, Void, List<TabViewHolder>> {
        /**
         * Weak reference to the DownloadActivity instance.
         * This allows the activity to be garbage collected even while an AsyncTask is running.
         */
        public final WeakReference<DownloadActivity> activity;

        /**
         * Constructor for LoadTasksTask.
         *
         * @param activity The DownloadActivity instance that this task is related to.
         */
        public LoadTasksTask(DownloadActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        /**
         * Opens the database on the worker thread and assigns activity.tasks there. The UI reads
         * the result in onPostExecute.
         */
        @Override
        public List<TabViewHolder> doInBackground(Void... voids) {
            // The reference yields null once the activity has been collected.
            DownloadActivity activity = this.activity.get();
            // Load the saved download tasks in the stored sort order
            HistoryDao dao = DatabaseHolder.instance;
            dao.openDatabase(true);
            activity.tasks = dao.getDownloads(activity.preferences.getString("sort", "mime_type desc"));
            dao.database.close();
            return activity.tasks;
        }

        @Override
        public void onPostExecute(List<TabViewHolder> tasks) {
            DownloadActivity activity = this.activity.get();
            // Update the list view or adapter with the loaded tasks.
            activity.listView.setAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();
            setListViewHeightToContent(activity.listView);
            // The listener is registered only after the adapter is attached and the tasks are
            // loaded, so the first callbacks find matching rows.
            activity.downloadManager.addListener(activity.downloadListener);
            activity.updateEmptyViewVisibility();
            activity.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.activity.get().progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asynchronous task for collecting the finished downloads and updating the RecyclerView with the list of downloaded files.
     * This class extends AsyncTask to perform background work without blocking the main thread.
     */
    public static class ScanDownloadsTask extends AsyncTask<Void, Void, List<DownloadEntry>> {
        /**
         * Weak reference to the DownloadActivity instance.
         * This allows the activity to be garbage collected even while an AsyncTask is running.
         */
        public WeakReference<DownloadActivity> activityRef;
        /**
         * The list the scan fills: a copy of the shown files taken on the main thread, so rows bound
         * while the scan runs keep reading an unchanged activity.downloadItems.
         */
        public List<DownloadEntry> found;


        public ScanDownloadsTask(DownloadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs on a worker thread and fills found; onPostExecute puts it in place. The RecyclerView is
         * only told to rebind in onPostExecute.
         */
        @Override
        public List<DownloadEntry> doInBackground(Void... voids) {
            DownloadActivity activity = activityRef.get();
            // Build the list of downloaded files from the pending uris or paths

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (activity.downloadItems.size() > 0) {

                    found.clear();

                }

                for (int i = 0; i < activity.pendingUris.size(); i++) {
                    Uri uri = activity.pendingUris.get(i);
                    try (Cursor cursor = activity.getContentResolver().query(uri, DOCUMENT_PROJECTION, null, null, Document.COLUMN_DISPLAY_NAME)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            // The entry keeps the document URI as its path and -1 as its id. The
                            // display name, size and last-modified time come from columns 2, 3 and
                            // 1.
                            found.add(new DownloadEntry(cursor.getString(2), BrowserUtils.formatFileSize(cursor.getLong(3)), cursor.getLong(1), -1, 0, "", uri.toString(), null));
                        }
                    } catch (Exception ignore) {
                    }

                }


            } else {

                // Below SDK 29, nothing is rebuilt unless the public Downloads directory exists.
                // The previous list is kept in that case.
                File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                if (downloadsDir.exists() && downloadsDir.isDirectory()) {

                    if (activity.downloadItems.size() > 0) {

                        found.clear();

                    }

                    for (int i = 0; i < activity.pendingPaths.size(); i++) {

                        String path = activity.pendingPaths.get(i);
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                // Path-based entries get id -1 and keep their path. Entries built
                                // from a content URI keep the URI as their path. The open and
                                // delete code picks one or the other by SDK level.
                                found.add(new DownloadEntry(file.getName(), BrowserUtils.formatFileSize(file.length()), file.lastModified(), -1, 0, "", path, null));
                            }
                        }
                    }


                }

            }

            return found;

        }

        @Override
        public void onPostExecute(List<DownloadEntry> downloadItems) {
            // Update UI with the list of downloaded items
            // Notify the adapter that the data set has changed

            DownloadActivity activity = activityRef.get();
            // The scanned list replaces the shown one here, on the main thread.
            activity.downloadItems = downloadItems;
            // Detaching and reattaching the adapter makes the RecyclerView drop its existing view
            // holders, so every row is bound again from the new list.
            activity.recyclerView.setAdapter(null);
            activity.recyclerView.setAdapter(activity.recyclerAdapter);
            // The items of the adapter become the same list object as activity.downloadItems, because
            // doInBackground returns that list. Later removals from downloadItems are therefore
            // seen by the adapter too.
            activity.recyclerAdapter.items = downloadItems;
            activity.recyclerAdapter.notifyDataSetChanged();

            activity.updateEmptyViewVisibility();
            activity.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shows before the scan starts, and onPostExecute hides it.
            activityRef.get().progressBar.setVisibility(View.VISIBLE);
            found = new ArrayList<>(activityRef.get().downloadItems);
        }

    }
}
