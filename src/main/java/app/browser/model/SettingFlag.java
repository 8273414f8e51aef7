package app.browser.model;

/**
 * A preference key paired with its on or off state; key starts null.
 */
public class SettingFlag {
    public String key = null;
    public boolean showRemove;
}
