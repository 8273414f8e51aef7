package app.browser.model;

/**
 * Plain bookmark record; the no-arg constructor leaves title, url and iconFile null.
 */
public class Bookmark {
    public String title;
    public String url;
    public String iconFile;

    public Bookmark(String title, String url, String iconFile) {
        this.title = title;
        this.url = url;
        this.iconFile = iconFile;
    }

    public Bookmark() {
        this.title = null;
        this.url = null;
        this.iconFile = null;
    }
}
