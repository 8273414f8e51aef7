/*
 * When the dialog reports result 1, this deletes the selected history entries. It runs a
 * HistorySelectionTask over the host activity's items, adapter, selected URLs, database and action
 * mode, passing the code 2. Right after execute() returns, an empty historyItems hides historyList
 * and timeParent and shows noHistoryView. Every result of 1 ends with a "Deleted" toast; any other
 * result does nothing.
 */
package app.browser.ui;

import android.view.View;
import android.widget.Toast;

import app.browser.menu.InputDialog;
import app.browser.navigation.task.HistorySelectionTask;

import com.renlario.fast.web.browser.HistoryActivity;

public final class DeleteHistoryConfirmListener implements InputDialog.ResultListener {
    public final HistoryActivity.HistoryActionModeCallback callback;

    @Override
    public final void onResult(int i) {


        if (i == 1) {
            new HistorySelectionTask(callback.activity.historyItems, callback.activity.adapter, callback.activity.selectedUrls, 2, callback.activity.historyDatabase, callback.activity.actionMode).execute();
            if (callback.activity.historyItems.isEmpty()) {
                callback.activity.historyList.setVisibility(View.GONE);
                callback.activity.noHistoryView.setVisibility(View.VISIBLE);
                callback.activity.timeParent.setVisibility(View.GONE);
            }
            Toast makeText = Toast.makeText(callback.activity, "Deleted", Toast.LENGTH_LONG);
            makeText.show();

        }
    }

    public DeleteHistoryConfirmListener(HistoryActivity.HistoryActionModeCallback callback) {
        this.callback = callback;
    }
}
