package app.browser.ui;

import android.os.Handler;

/**
 * Toggles the entry at position together with the run of entries after it, up to the next empty
 * page title. The whole run takes position's new state. With page titles ["", a, b, "", c],
 * clicking 0 selects 0, 1 and 2. It then posts HistoryLoadRunnable to refresh.
 */
public final class SelectRangeTask implements Runnable {
    public final Handler handler;
    public final int position;
    public final HistoryActivityCallback owner;

    @Override
    public final void run() {
        int i = this.position + 1;
        // Toggle the clicked entry and the following entries up to the next one with an empty page title
        if (!owner.activity.adapter.selectedItems.get(position, false)) {

            owner.activity.adapter.selectedItems.put(position, true);

            owner.activity.selectedUrls.add(owner.activity.historyItems.get(position).address);


            // Stops at the end of the list or at an entry whose page title is empty.
            while (i <= owner.activity.historyItems.size() - 1 && !owner.activity.historyItems.get(i).pageTitle.equals("")) {
                owner.activity.adapter.selectedItems.put(i, true);
                owner.activity.selectedUrls.add(owner.activity.historyItems.get(i).address);
                i++;
            }


        } else {
            owner.activity.adapter.selectedItems.delete(position);
            owner.activity.selectedUrls.remove(owner.activity.historyItems.get(position).address);


            while (i <= owner.activity.historyItems.size() - 1 && !owner.activity.historyItems.get(i).pageTitle.equals("")) {
                owner.activity.adapter.selectedItems.delete(i);
                owner.activity.selectedUrls.remove(owner.activity.historyItems.get(i).address);
                i++;
            }
        }

        handler.post(new HistoryLoadRunnable(owner));
    }

    public SelectRangeTask(HistoryActivityCallback owner, int position, Handler handler) {
        this.owner = owner;
        this.position = position;
        this.handler = handler;
    }
}
