package app.browser.ui;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Restores a tab, but only outside private mode. A set pendingUrl opens as a new tab; otherwise
 * the normal tab at lastOpenTabIndex is shown.
 */
public final class TabLoaderTask implements Runnable {
            public final MainBrowser browser;
            public TabLoaderTask(MainBrowser browser) {
                this.browser = browser;
            }
            @Override
            public final void run() {

                    // Wraps lastOpenTabIndex to 0 once it passes the list so the get below stays in
                    // range. An empty tab list still fails there.
                    if((browser.lastOpenTabIndex) >= DeckTabFragment.tabs.size()) {
                        browser.lastOpenTabIndex = 0;
                    }
                    if(!browser.isPrivateMode()) {
                        if(browser.pendingUrl != null){
                            browser.addNewTab(browser.pendingUrl);
                        }else{
                            browser.setCurrentTab(DeckTabFragment.tabs.get(browser.lastOpenTabIndex));
                            browser.currentTab.restoreState();
                        }
                    }

            }
        }
