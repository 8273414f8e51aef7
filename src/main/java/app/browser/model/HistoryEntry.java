package app.browser.model;

public class HistoryEntry {
    public String path;
    public String title;
    public String size;
    public long lastModified;
    public int iconRes;

    /**
     * Takes title before path, unlike the field order; lastModified and iconRes are stored
     * unchanged.
     */
    public HistoryEntry(String title, String path, String size, long lastModified, int iconRes) {
        this.title = title;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.iconRes = iconRes;
    }
}
