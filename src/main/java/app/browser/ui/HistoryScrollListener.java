/*
 * Keeps the history screen's day label in step with scrolling. On each scroll event it takes the
 * item just above the first visible row and formats that item's last-visit time as a weekday and
 * date. It then writes the result to activity.timeView, subject to rules based on the page title
 * and the scroll direction. Scroll-state changes are ignored.
 */
package app.browser.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.HistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.core.AppLog;

public class HistoryScrollListener extends RecyclerView.OnScrollListener {

    public final HistoryActivity activity;
    /**
     * Read once in the constructor, so historyList must already have a LinearLayoutManager set; a
     * different manager type fails the cast.
     */
    public final LinearLayoutManager layoutManager;

    public HistoryScrollListener(HistoryActivity activity) {
        super();
        this.activity = activity;
        this.layoutManager = (LinearLayoutManager) this.activity.historyList.getLayoutManager();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A new formatter is built on every scroll event. It uses the device's default locale, so
        // weekday and month names follow the user's language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yyy", Locale.getDefault());
        // The label follows the position before the one findFirstVisibleItemPosition() returns, held at 0: 5 gives 4, and 0
        // stays 0.
        int lastPosition = layoutManager.findFirstVisibleItemPosition();
        lastPosition = lastPosition == 0 ? 0 : lastPosition - 1;

        // The page title of the chosen item decides which rule below applies.
        String header = activity.historyItems.get(lastPosition).pageTitle;
        // An item with an empty page title always updates the label. Other items update it only when
        // scrolling up or at position 0.
        if (header.equals("")) {
            String day = dateFormat.format(activity.historyItems.get(lastPosition).lastVisit);
            activity.timeView.setText(day);
        } else {
            // The text check is true exactly when dy is negative, which means the list is moving
            // toward its top.
            if (String.valueOf(dy).contains("-")) {
                String day = dateFormat.format(activity.historyItems.get(lastPosition).lastVisit);
                activity.timeView.setText(day);
            } else if (lastPosition == 0) {
                String day = dateFormat.format(activity.historyItems.get(lastPosition).lastVisit);
                activity.timeView.setText(day);
            }
        }
        // Logs both scroll offsets on every event, including events that did not change the label.
        AppLog.log("X == " + dx + " and Y == " + dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
