/*
 * Callback that receives the index of a picked search engine.
 */
package app.browser.menu;

public interface EngineSelectListener {
    void onEngineSelected(int selectedIndex);
}
