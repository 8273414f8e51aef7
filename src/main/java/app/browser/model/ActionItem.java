package app.browser.model;

public class ActionItem {
    public String name;
    public boolean selected;
    public String value;

    /**
     * The key argument is what ends up in name.
     */
    public ActionItem(String key, String label, boolean selected, String value) {
        this.name = key;
        this.selected = selected;
        this.value = value;
    }
}
