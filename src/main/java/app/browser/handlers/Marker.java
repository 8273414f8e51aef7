/*
 * Declares an empty interface with no methods or constants.
 */
package app.browser.handlers;

public interface Marker {
}
