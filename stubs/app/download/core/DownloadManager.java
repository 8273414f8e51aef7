// Stand-in for the outside download library that the app calls (served by no registry here): a small
// working download manager over HttpURLConnection.
package app.download.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.download.callback.DownloadListener;
import app.download.callback.ResultCallback;

import org.json.JSONException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads over HTTP(S) with HttpURLConnection: redirects followed, the request's headers sent,
 * written to a file or through the ContentResolver to a content:// URI, resumed with a Range header
 * where the server allows it. At most concurrentLimit downloads run at once, higher priority first.
 * The list of downloads is kept across restarts in the SharedPreferences named by the namespace.
 * Listeners and callbacks are called on the main thread.
 */
public final class DownloadManager {

    /** The process-wide instance and the configuration it is made from. */
    public static final Impl INSTANCE = new Impl();

    public static final class Impl {
        private DownloadConfig config;
        private DownloadManager instance;

        public synchronized void setConfig(DownloadConfig config) {
            this.config = config;
        }

        /** The live instance, or a new one once the last was closed. Throws before setConfig. */
        public synchronized DownloadManager getInstance() {
            if (config == null) {
                throw new IllegalStateException("No download configuration set");
            }
            if (instance == null || instance.released) {
                instance = new DownloadManager(config);
            }
            return instance;
        }
    }

    private interface Event {
        void fire(DownloadListener listener, DownloadItem download);
    }

    private final DownloadConfig config;
    private final SharedPreferences store;
    private final ConnectivityManager connectivity;
    private final ConnectivityManager.NetworkCallback networkCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Map<Integer, DownloadItem> items = new LinkedHashMap<>();
    /** Ids whose worker thread has not returned yet. */
    private final Set<Integer> running = new HashSet<>();
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private boolean released;

    private DownloadManager(DownloadConfig config) {
        this.config = config;
        Context context = config.context;
        store = context.getSharedPreferences(config.namespace, Context.MODE_PRIVATE);
        for (Object json : store.getAll().values()) {
            try {
                DownloadItem item = DownloadItem.fromJson((String) json);
                if (item.status == DownloadStatus.DOWNLOADING || item.status == DownloadStatus.QUEUED) {
                    item.status = config.autoStart ? DownloadStatus.QUEUED : DownloadStatus.PAUSED;
                }
                items.put(item.id, item);
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                networkRegained();
            }
        };
        connectivity.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
        dispatch();
    }

    public synchronized boolean isReleased() {
        return released;
    }

    /** Stops the running downloads where they are; they count as unfinished in the next instance. */
    public synchronized void close() {
        if (released) return;
        released = true;
        for (DownloadItem item : items.values()) {
            save(item);
        }
        connectivity.unregisterNetworkCallback(networkCallback);
        workers.shutdown();
        listeners.clear();
    }

    public void addListener(DownloadListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues the request, replacing any download with the same id. onSuccess gets the request,
     * onError a DownloadError.
     */
    public void enqueue(DownloadRequest request, ResultCallback onSuccess, ResultCallback onError) {
        try {
            new URL(request.url);
        } catch (MalformedURLException e) {
            mainHandler.post(() -> onError.onResult(DownloadError.INVALID_URL));
            return;
        }
        synchronized (this) {
            DownloadItem old = items.remove(request.id);
            if (old != null) old.job = null;
            DownloadItem item = new DownloadItem(request.id, request.url, request.file, request.priority,
                    new LinkedHashMap<>(request.headers));
            items.put(item.id, item);
            save(item);
            post(item, (l, d) -> l.onAdded(d));
            post(item, (l, d) -> l.onQueued(d, false));
            mainHandler.post(() -> onSuccess.onResult(request));
            dispatch();
        }
    }

    /** Answers once with a copy of the download, or null for an unknown id. */
    public void observeStatus(int id, ResultCallback callback) {
        DownloadItem item;
        synchronized (this) {
            item = items.get(id);
            if (item != null) item = item.copy();
        }
        DownloadItem result = item;
        mainHandler.post(() -> callback.onResult(result));
    }

    public synchronized void pauseDownload(int id) {
        DownloadItem item = items.get(id);
        if (item != null && (item.status == DownloadStatus.DOWNLOADING || item.status == DownloadStatus.QUEUED)) {
            change(item, DownloadStatus.PAUSED, (l, d) -> l.onPaused(d));
        }
    }

    public synchronized void resumeDownload(int id) {
        DownloadItem item = items.get(id);
        if (item != null && item.status == DownloadStatus.PAUSED) {
            change(item, DownloadStatus.QUEUED, (l, d) -> l.onResumed(d));
            post(item, (l, d) -> l.onQueued(d, false));
            dispatch();
        }
    }

    public synchronized void retryDownload(int id) {
        DownloadItem item = items.get(id);
        if (item != null && (item.status == DownloadStatus.FAILED || item.status == DownloadStatus.CANCELLED)) {
            change(item, DownloadStatus.QUEUED, (l, d) -> l.onQueued(d, false));
            dispatch();
        }
    }

    public synchronized void cancelDownload(int id) {
        DownloadItem item = items.get(id);
        if (item != null && item.status != DownloadStatus.COMPLETED && item.status != DownloadStatus.CANCELLED) {
            change(item, DownloadStatus.CANCELLED, (l, d) -> l.onCancelled(d));
        }
    }

    /** Forgets the download; the file stays. */
    public synchronized void removeDownload(int id) {
        DownloadItem item = items.remove(id);
        if (item != null) {
            item.job = null;
            item.status = DownloadStatus.REMOVED;
            store.edit().remove(String.valueOf(id)).apply();
            post(item, (l, d) -> l.onRemoved(d));
        }
    }

    private void change(DownloadItem item, DownloadStatus status, Event event) {
        item.status = status;
        item.job = null;
        item.waitingNetwork = false;
        save(item);
        post(item, event);
    }

    private void save(DownloadItem item) {
        if (items.get(item.id) == item) {
            store.edit().putString(String.valueOf(item.id), item.toJson()).apply();
        }
    }

    private void post(DownloadItem item, Event event) {
        DownloadItem download = item.copy();
        mainHandler.post(() -> {
            for (DownloadListener listener : listeners) {
                event.fire(listener, download);
            }
        });
    }

    private boolean networkAllowed() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected() && (config.networkType != DownloadConfig.NetworkType.WIFI_ONLY
                || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    private synchronized void networkRegained() {
        if (released) return;
        if (config.autoResume) {
            for (DownloadItem item : items.values()) {
                if (item.status == DownloadStatus.FAILED && item.error == DownloadError.CONNECTION_ERROR) {
                    change(item, DownloadStatus.QUEUED, (l, d) -> l.onQueued(d, false));
                }
            }
        }
        dispatch();
    }

    /** Starts queued downloads, highest priority first, while fewer than the limit run. */
    private synchronized void dispatch() {
        if (released) return;
        List<DownloadItem> queue = new ArrayList<>(items.values());
        Collections.sort(queue, (a, b) -> b.priority.compareTo(a.priority));
        boolean online = networkAllowed();
        for (DownloadItem item : queue) {
            if (running.size() >= config.concurrentLimit) break;
            if (item.status != DownloadStatus.QUEUED || running.contains(item.id)) continue;
            if (!online) {
                if (!item.waitingNetwork) {
                    item.waitingNetwork = true;
                    post(item, (l, d) -> l.onWaitingNetwork(d));
                }
                continue;
            }
            item.waitingNetwork = false;
            item.status = DownloadStatus.DOWNLOADING;
            item.error = null;
            Object job = new Object();
            item.job = job;
            running.add(item.id);
            save(item);
            post(item, (l, d) -> l.onStarted(d));
            workers.execute(() -> {
                try {
                    download(item, job);
                } finally {
                    synchronized (this) {
                        running.remove(item.id);
                    }
                    dispatch();
                }
            });
        }
    }

    /** True while this worker's job is still the download's job. */
    private synchronized boolean current(DownloadItem item, Object job) {
        return !released && item.job == job && item.status == DownloadStatus.DOWNLOADING;
    }

    private void download(DownloadItem item, Object job) {
        HttpURLConnection connection = null;
        try {
            long from;
            synchronized (this) {
                from = item.downloaded;
            }
            URL url = new URL(item.url);
            for (int redirects = 0; ; redirects++) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                for (Map.Entry<String, String> header : item.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (from > 0) connection.setRequestProperty("Range", "bytes=" + from + "-");
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code < 300 || code >= 400 || location == null || redirects == 10) break;
                connection.disconnect();
                url = new URL(url, location);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(item, job, DownloadError.HTTP_ERROR, new IOException("HTTP " + code + " for " + url));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long length = connection.getContentLengthLong();
            String type = connection.getContentType();
            synchronized (this) {
                if (!append) item.downloaded = 0;
                item.total = length < 0 ? -1 : item.downloaded + length;
                item.mimeType = type == null ? null : type.split(";")[0].trim();
            }
            OutputStream out;
            try {
                out = item.isContentUri()
                        ? config.context.getContentResolver().openOutputStream(Uri.parse(item.file), append ? "wa" : "wt")
                        : new FileOutputStream(item.file, append);
                if (out == null) throw new IOException("Cannot write " + item.file);
            } catch (IOException | RuntimeException e) {
                fail(item, job, DownloadError.FILE_ERROR, e);
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream output = out) {
                copy(item, job, in, output);
            }
            synchronized (this) {
                if (!current(item, job)) return;
                if (item.total >= 0 && item.downloaded < item.total) {
                    throw new IOException("Connection closed at " + item.downloaded + " of " + item.total + " bytes");
                }
                if (item.total < 0) item.total = item.downloaded;
                change(item, DownloadStatus.COMPLETED, (l, d) -> l.onCompleted(d));
            }
        } catch (IOException e) {
            fail(item, job, DownloadError.CONNECTION_ERROR, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void copy(DownloadItem item, Object job, InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long lastTime = System.nanoTime();
        long lastBytes = item.downloaded;
        int read;
        while ((read = in.read(buffer)) != -1) {
            synchronized (this) {
                // Written under the lock, so a pause never saves a count the file has not reached.
                if (!current(item, job)) return;
                out.write(buffer, 0, read);
                item.downloaded += read;
                long now = System.nanoTime();
                long elapsed = (now - lastTime) / 1000000;
                if (elapsed >= config.progressIntervalMillis && elapsed > 0) {
                    long speed = (item.downloaded - lastBytes) * 1000 / elapsed;
                    long eta = item.total < 0 || speed <= 0 ? -1 : (item.total - item.downloaded) * 1000 / speed;
                    save(item);
                    post(item, (l, d) -> l.onProgress(d, eta, speed));
                    lastTime = now;
                    lastBytes = item.downloaded;
                }
            }
        }
    }

    private synchronized void fail(DownloadItem item, Object job, DownloadError error, Throwable cause) {
        if (!current(item, job)) return;
        item.error = error;
        change(item, DownloadStatus.FAILED, (l, d) -> l.onError(d, error, cause));
    }

    /** A copy of the download, or null for an unknown id: observeStatus's answer, given at once. */
    public synchronized DownloadItem getDownload(int id) {
        DownloadItem item = items.get(id);
        return item == null ? null : item.copy();
    }
}
