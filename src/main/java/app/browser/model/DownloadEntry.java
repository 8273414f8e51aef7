/*
 * Public mutable record of one downloaded file: display name, size and date as strings, file path,
 * MIME type, a lastModified long, an integer id and an integer status.
 */
package app.browser.model;

public class DownloadEntry {
    public String name;
    public String size;
    public String path;
    public String mimeType;
    public String date;
    public long lastModified;
    public int id;
    public int status;

    /**
     * Argument order differs from field order: name, size, lastModified, id, status, mimeType,
     * path, date.
     */
    public DownloadEntry(String name, String size, long lastModified, int id, int status,
                         String mimeType, String path, String date) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.status = status;
        this.date = date;
    }
}
