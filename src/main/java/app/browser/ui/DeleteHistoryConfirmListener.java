package app.browser.ui;

import android.view.View;
import android.widget.Toast;

import app.browser.menu.InputDialog;
import app.browser.navigation.task.HistorySelectionTask;

import com.renlario.fast.web.browser.HistoryActivity;

/**
 * Deletes the selected history entries only when the dialog result is 1. Any other result changes
 * nothing.
 */
public final class DeleteHistoryConfirmListener implements InputDialog.ResultListener {
    public final HistoryActivity.HistoryActionModeCallback callback;

    @Override
    public final void onResult(int i) {

        HistoryActivity.HistoryActionModeCallback historyActionModeCallback;
        historyActionModeCallback = this.callback;

        if (i == 1) {
            new HistorySelectionTask(historyActionModeCallback.activity.historyItems, historyActionModeCallback.activity.adapter, historyActionModeCallback.activity.selectedUrls, 2, historyActionModeCallback.activity.historyDatabase, historyActionModeCallback.activity.actionMode).execute();
            // When no entries are left, the list and time header are hidden and the empty view is
            // shown.
            if (historyActionModeCallback.activity.historyItems.isEmpty()) {
                historyActionModeCallback.activity.historyList.setVisibility(View.GONE);
                historyActionModeCallback.activity.noHistoryView.setVisibility(View.VISIBLE);
                historyActionModeCallback.activity.timeParent.setVisibility(View.GONE);
            }
            Toast makeText = Toast.makeText(historyActionModeCallback.activity, "Deleted", Toast.LENGTH_LONG);
            makeText.show();

        }
    }

    public DeleteHistoryConfirmListener(HistoryActivity.HistoryActionModeCallback historyActionModeCallback) {
        this.callback = historyActionModeCallback;
    }
}
