// Stand-in for the download library's request (the library is served by no registry here).
package app.download.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A download of url to file, a file path or a content:// document URI. The id is known from the
 * start: the same url and file always give the same id, and enqueuing it again restarts that
 * download.
 */
public final class DownloadRequest {
    public enum Priority { LOW, NORMAL, HIGH }

    public final String url;
    public final String file;
    public final int id;
    /** Sent with every request of this download, e.g. a Cookie header. */
    public final Map<String, String> headers = new HashMap<>();
    public Priority priority = Priority.NORMAL;

    public DownloadRequest(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = url.hashCode() * 31 + file.hashCode();
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
