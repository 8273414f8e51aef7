package app.browser.model;

/**
 * Plain bookmark record; the no-arg constructor leaves title, url and folder null.
 */
public class Bookmark {
    public String title;
    public String url;
    public String folder;

    public Bookmark(String title, String url, String folder) {
        this.title = title;
        this.url = url;
        this.folder = folder;
    }

    public Bookmark() {
        this.title = null;
        this.url = null;
        this.folder = null;
    }
}
