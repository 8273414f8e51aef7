/*
 * Mutable holder of one int count, which starts at zero.
 */
package app.browser.model;

public class CounterHolder {
    public int count;
}
