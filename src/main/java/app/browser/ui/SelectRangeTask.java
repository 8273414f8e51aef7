package app.browser.ui;

import android.os.Handler;

/**
 * Toggles entry k together with the run of entries after it, up to the next empty url. The whole
 * run takes k's new state. With urls ["", a, b, "", c], clicking 0 selects 0, 1 and 2. It then
 * posts HistoryLoadRunnable to refresh.
 */
public final class SelectRangeTask implements Runnable {
    public final Handler handler;
    public final int position;
    public final HistoryItemBinder owner;

    @Override
    public final void run() {
        HistoryItemBinder owner;

        int k;

        owner = this.owner;
        k = this.position;
        int i = this.position + 1;
        Handler handler = this.handler;
        // Toggle the clicked entry and the following entries up to the next one with an empty url
        if (!owner.activity.adapter.selectedItems.get(k, false)) {

            owner.activity.adapter.selectedItems.put(k, true);

            owner.activity.selectedUrls.add(owner.activity.historyItems.get(k).address);


            // Stops at the end of the list or at an entry whose url is empty.
            while (i <= owner.activity.historyItems.size() - 1 && !owner.activity.historyItems.get(i).pageTitle.equals("")) {
                owner.activity.adapter.selectedItems.put(i, true);
                owner.activity.selectedUrls.add(owner.activity.historyItems.get(i).address);
                i++;
            }


        } else {
            owner.activity.adapter.selectedItems.delete(k);
            owner.activity.selectedUrls.remove(owner.activity.historyItems.get(k).address);


            while (i <= owner.activity.historyItems.size() - 1 && !owner.activity.historyItems.get(i).pageTitle.equals("")) {
                owner.activity.adapter.selectedItems.delete(i);
                owner.activity.selectedUrls.remove(owner.activity.historyItems.get(i).address);
                i++;
            }
        }

        handler.post(new HistoryLoadRunnable(owner));
    }

    public SelectRangeTask(HistoryItemBinder owner, int position, Handler handler) {
        this.owner = owner;
        this.position = position;
        this.handler = handler;
    }
}
