package app.browser.model;

public class HistoryEntry {
    public String url;
    public String title;
    public String host;
    public long visitTime;
    public int visitCount;

    /**
     * Takes title before url, unlike the field order; visitTime and visitCount are stored
     * unchanged.
     */
    public HistoryEntry(String title, String url, String host, long visitTime, int visitCount) {
        this.title = title;
        this.url = url;
        this.host = host;
        this.visitTime = visitTime;
        this.visitCount = visitCount;
    }
}
