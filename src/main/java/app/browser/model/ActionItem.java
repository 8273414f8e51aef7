/*
 * Public mutable record of an action's name, its default on or off state and a key string.
 */
package app.browser.model;

public class ActionItem {
    public String name;
    public boolean defaultOn;
    public String key;

    /**
     * The label argument is not kept.
     */
    public ActionItem(String name, String label, boolean defaultOn, String key) {
        this.name = name;
        this.defaultOn = defaultOn;
        this.key = key;
    }
}
