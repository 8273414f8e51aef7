/*
 * Mutable record of a visited site: its page title, its address and the last visit time as a long,
 * with one full and one empty constructor.
 */
package app.browser.model;

public class RecentSite {
    public String pageTitle;
    public String address;
    public long lastVisit;

    public RecentSite(String pageTitle, String address, long lastVisit) {
        this.pageTitle = pageTitle;
        this.address = address;
        this.lastVisit = lastVisit;
    }

    /**
     * Empty entry: pageTitle and address null, lastVisit zero.
     */
    public RecentSite() {
        this.address = null;
        this.pageTitle = null;
        this.lastVisit = 0;
    }
}
