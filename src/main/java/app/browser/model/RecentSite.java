package app.browser.model;

public class RecentSite {
    public String url;
    public String title;
    public long lastVisit;

    public RecentSite(String url, String title, long lastVisit) {
        this.url = url;
        this.title = title;
        this.lastVisit = lastVisit;
    }

    /**
     * Empty entry: url and title null, lastVisit zero.
     */
    public RecentSite() {
        this.title = null;
        this.url = null;
        this.lastVisit = 0;
    }
}
