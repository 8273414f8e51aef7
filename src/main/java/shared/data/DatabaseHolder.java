/*
 * A single static slot with no locking; it is null until something assigns it.
 */
package shared.data;

import app.browser.navigation.db.HistoryDao;

/**
 * The process-wide HistoryDao: made with the application context in App.onCreate (or by
 * MainLayoutBinder when it is missing) and dropped in MainBrowser.onDestroy.
 */
public final class DatabaseHolder {
    public static HistoryDao instance;
}
