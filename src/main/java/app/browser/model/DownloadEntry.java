package app.browser.model;

public class DownloadEntry {
    public String name;
    public String path;
    public String url;
    public String mimeType;
    public String date;
    public long size;
    public int progress;
    public int status;

    /**
     * Argument order differs from field order: name, path, size, progress, status, mimeType, url,
     * date.
     */
    public DownloadEntry(String name, String path, long size, int progress, int status,
                         String mimeType, String url, String date) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.progress = progress;
        this.mimeType = mimeType;
        this.url = url;
        this.status = status;
        this.date = date;
    }
}
