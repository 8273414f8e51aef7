/*
 * Mutable wrapper around one String, set by constructor or later.
 */
package app.browser.model;

public class ValueHolder {
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public ValueHolder() {
    }
}
