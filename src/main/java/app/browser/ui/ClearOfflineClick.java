/*
 * Asks for confirmation before wiping every saved offline page. On confirmation it deletes the
 * entries in the app's external Documents folder and the folder itself, then swaps the page list
 * for the empty-state view. The options dialog is hidden before the confirmation dialog opens.
 */
package app.browser.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import app.browser.menu.InputDialog;

import com.renlario.fast.web.browser.OfflineActivity;

import java.io.File;

public class ClearOfflineClick implements View.OnClickListener {

    public final OfflineActivity activity;

    public ClearOfflineClick(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.optionsDialog.hide();
        InputDialog dialog = new InputDialog(activity, which -> {
            // Only result 1 from the confirmation dialog clears the pages; any other result leaves
            // the files alone.
            if (which == 1) {
                final Context context = activity;
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();

                // Delete all files including the folder
                File dir = new File(path);
                if (dir.isDirectory()) {
                    // listFiles returns null on an I/O error, so an empty array is used in its
                    // place and the loop simply runs zero times.
                    File[] children = dir.listFiles();
                    if (children == null) {
                        children = new File[0];
                    }
                    int count = children.length;

                    // Deletes only the folder's direct entries; each delete result is ignored.
                    for (int i = 0; i < count; ++i) {
                        File child = children[i];
                        child.delete();
                    }

                    // The folder is deleted only after its entries, because File.delete cannot
                    // remove a directory that still has contents.
                    if (dir.exists()) {
                        dir.delete();
                    }
                }

                // The views switch to the empty state even when the folder was missing.
                activity.pageList.setVisibility(View.GONE);
                activity.noPagesView.setVisibility(View.VISIBLE);
            }
        });

        dialog.titleView.setText("Clear all offline pages?");
        dialog.messageView.setText("All offline pages will be cleared permanently, are you sure you want to do this?");
        dialog.okButton.setText("Cancel");
        dialog.cancelButton.setText("Yes");
        dialog.dialog.show();
    }
}
