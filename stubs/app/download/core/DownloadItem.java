// Stand-in for the download library's download record (the library is served by no registry here).
package app.download.core;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One download. The manager keeps its own records; callbacks and listeners get copies taken at the
 * time of the event.
 */
public final class DownloadItem {
    final int id;
    final String url;
    final String file;
    final DownloadRequest.Priority priority;
    final Map<String, String> headers;
    DownloadStatus status = DownloadStatus.QUEUED;
    long downloaded;
    long total = -1;
    String mimeType;
    DownloadError error;
    /** Set while a worker runs this download; a worker whose job is no longer here stops. */
    Object job;
    boolean waitingNetwork;

    DownloadItem(int id, String url, String file, DownloadRequest.Priority priority, Map<String, String> headers) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.priority = priority;
        this.headers = headers;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** The target as given: a file path or a content:// URI. */
    public String getFile() {
        return file;
    }

    public Uri getFileUri() {
        return isContentUri() ? Uri.parse(file) : Uri.fromFile(new File(file));
    }

    public String getFileName() {
        String segment = Uri.parse(file).getLastPathSegment();
        return segment == null ? file : segment.substring(segment.lastIndexOf('/') + 1);
    }

    /** The server's Content-Type without parameters, or null before the server answered. */
    public String getMimeType() {
        return mimeType;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public long getBytesDownloaded() {
        return downloaded;
    }

    /** -1 while the size is unknown. */
    public long getTotalBytes() {
        return total;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (status == DownloadStatus.COMPLETED) return 100;
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    boolean isContentUri() {
        return file.startsWith("content://");
    }

    DownloadItem copy() {
        DownloadItem copy = new DownloadItem(id, url, file, priority, headers);
        copy.status = status;
        copy.downloaded = downloaded;
        copy.total = total;
        copy.mimeType = mimeType;
        copy.error = error;
        return copy;
    }

    String toJson() {
        try {
            return new JSONObject().put("id", id).put("url", url).put("file", file)
                    .put("priority", priority.name()).put("headers", new JSONObject(headers))
                    .put("status", status.name()).put("downloaded", downloaded).put("total", total)
                    .put("mime", mimeType).put("error", error == null ? null : error.name()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static DownloadItem fromJson(String json) throws JSONException {
        JSONObject record = new JSONObject(json);
        Map<String, String> headers = new HashMap<>();
        JSONObject headerJson = record.getJSONObject("headers");
        for (Iterator<String> keys = headerJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            headers.put(key, headerJson.getString(key));
        }
        DownloadItem item = new DownloadItem(record.getInt("id"), record.getString("url"), record.getString("file"),
                DownloadRequest.Priority.valueOf(record.getString("priority")), headers);
        item.status = DownloadStatus.valueOf(record.getString("status"));
        item.downloaded = record.getLong("downloaded");
        item.total = record.getLong("total");
        item.mimeType = record.optString("mime", null);
        String error = record.optString("error", null);
        item.error = error == null ? null : DownloadError.valueOf(error);
        return item;
    }
}
