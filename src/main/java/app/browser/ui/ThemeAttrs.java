/*
 * Holds one public static array of seven fixed int values for shared use.
 */
package app.browser.ui;

public final class ThemeAttrs
{
    public static final int[] attrs = {
            2130968713,
            2130968855,
            2130968872,
            2130968997,
            2130969158,
            2130969236,
            2130969438
    };
}
