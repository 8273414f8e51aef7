/*
 * Mutable title and url pair, both null until assigned.
 */
package app.browser.model;

public class StringPair {
    public String title = null;
    public String url = null;
}
