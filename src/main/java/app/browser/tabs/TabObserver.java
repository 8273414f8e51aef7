/*
 * Empty marker interface that declares no methods for implementers.
 */
package app.browser.tabs;

public interface TabObserver {

}
