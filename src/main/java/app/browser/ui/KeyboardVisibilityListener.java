/*
 * Shows helpLayout while the soft keyboard appears open and hides it otherwise, checked on every
 * global layout pass.
 */
package app.browser.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
            public final SearchPanel panel;
            public KeyboardVisibilityListener(SearchPanel panel) {
                this.panel = panel;
            }
            @Override
            public final void onGlobalLayout() {
                // Gap between the window's root view and the panel's rootView. For example, 1920 -
                // 1200 = 720 is over 200 and counts as open, while 1920 - 1850 = 70 counts as
                // closed.
                int heightDiff = panel.rootView.getRootView().getHeight() - panel.rootView.getHeight();
                if (heightDiff > 200) {
                    // Keyboard is open
                    if (panel.helpLayout.getVisibility() == View.GONE) {
                        panel.helpLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Checking visibility first means it is only set on a change, not on every
                    // layout pass.
                    if (panel.helpLayout.getVisibility() == View.VISIBLE) {
                        panel.helpLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
