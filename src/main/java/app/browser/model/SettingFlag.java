package app.browser.model;

/**
 * A recent search: its text in key and whether its remove icon shows; key starts null.
 */
public class SettingFlag {
    public String key = null;
    public boolean showRemove;
}
