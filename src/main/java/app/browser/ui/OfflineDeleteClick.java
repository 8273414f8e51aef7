/*
 * Deletes the offline page file currently selected in OfflineActivity. On success it removes the
 * page from the adapter, shows the empty state if no pages remain, and shows a toast. The options
 * dialog is hidden in every case.
 */
package app.browser.ui;

import android.view.View;
import android.widget.Toast;

import com.renlario.fast.web.browser.OfflineActivity;

import java.io.File;

public class OfflineDeleteClick implements View.OnClickListener {

    public final OfflineActivity activity;

    public OfflineDeleteClick(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The file is found by joining documentsPath with the selected page's title.
        File file = new File(activity.documentsPath, activity.selectedPage.title);
        // The list and views change only when the file was actually deleted.
        if (file.delete()) {
            // refresh the list
            activity.adapter.remove(activity.selectedPage);
            activity.adapter.notifyDataSetChanged();
            // Checks activity.pages after the adapter removal to decide whether to show the empty
            // view.
            if (activity.pages.isEmpty()) {
                activity.pageList.setVisibility(View.GONE);
                activity.noPagesView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(activity, "Deleted", Toast.LENGTH_LONG).show();
        }
        activity.optionsDialog.hide();
    }
}
