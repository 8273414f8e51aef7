/*
 * Focuses the address field and shows the keyboard, then attaches a new
 * KeyboardVisibilityListener. The listener is kept in keyboardListener so the same reference can
 * be removed later.
 */
package app.browser.ui;

public final class SearchFocusTask implements Runnable {
        public final SearchPanel panel;
        public SearchFocusTask(SearchPanel panel) {
            this.panel = panel;
        }
        @Override
        public final void run() {

            panel.addressInput.requestFocus();
            panel.showKeyboard(panel.requireActivity());
            panel.rootView.getViewTreeObserver().addOnGlobalLayoutListener(panel.keyboardListener = new KeyboardVisibilityListener(panel));
        }
    }
