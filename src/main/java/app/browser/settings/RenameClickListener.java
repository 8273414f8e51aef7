/*
 * Handles the rename dialog's confirm button: it checks the typed name, closes the dialog and
 * renames the file. On Android Q and later, the work goes to RenameFileTask on a single-thread
 * executor, with a main-looper handler for the result. On older versions, the file is renamed
 * directly into the public Downloads folder and the list is rebuilt here.
 */
package app.browser.settings;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.browser.handlers.BrowserUtils;
import app.browser.model.DownloadEntry;
import logging.core.AppLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RenameClickListener implements View.OnClickListener {
    public final DownloadActivity activity;
    public final DownloadEntry download;
    public final EditText nameInput;
    public final AlertDialog dialog;

    public RenameClickListener(
            DownloadActivity activity, EditText nameInput, DownloadEntry download, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.download = download;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // Names shorter than 3 characters, including empty ones, are rejected with a toast before
        // the dialog is dismissed, so the dialog stays open.
        String newName = nameInput.getText().toString();
        if (newName == null || newName.equals("")) {
            Toast.makeText(activity, "Name cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newName.length() < 3) {
            Toast.makeText(activity, "Name is too shot", Toast.LENGTH_SHORT).show();
            return;
        }

        AppLog.log(new StringBuilder("Uri before name changes = ").append(download.path).toString());

        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The progress bar shown here is hidden by RenameResultRunnable once the task posts
            // back on the main thread.
            activity.progressBar.setVisibility(View.VISIBLE);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler mainHandler = new Handler(Looper.getMainLooper());

            executor.execute(
                    new RenameFileTask(this, newName, download, mainHandler, executor));

        } else {
            // A null path or a missing old file ends the click without any message.
            if (download.path != null) {
                File oldFile = new File(download.path);

                if (oldFile.exists()) {
                    File newFile;
                    // The new name is used as the whole file name inside the public Downloads
                    // folder, wherever the old file was. Any extension is therefore the one the
                    // user typed.
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File checkFile = new File(path, newName);
                    if (checkFile.exists()) {
                        Toast.makeText(
                                activity,
                                "File with the same name already exist",
                                Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    boolean success = oldFile.renameTo(new File(path, newName));
                    if (success) {
                        newFile = new File(path, newName);
                        String mime = download.mimeType.replace("/", "");
                        // The new name is stored under the MIME type with its slashes removed; for
                        // example, "video/mp4" becomes the key "videomp4".
                        activity.preferences.edit().putString(mime, newName).apply();
                        AppLog.log("%s Second", oldFile.getName());
                        if (newFile.exists()) {
                            // The media scanner is told about the new path; its completion
                            // callback does nothing.
                            MediaScannerConnection.scanFile(
                                    activity,
                                    new String[]{newFile.toString()},
                                    null,
                                    (scannedPath, uri) -> {
                                    });
                            // The old entry is replaced by one built from the renamed file, with
                            // id -1 and the old status, MIME type and date carried over. The list
                            // is then reloaded and redrawn.
                            activity.downloadItems.remove(download);
                            activity.downloadItems.add(
                                    new DownloadEntry(
                                            newFile.getName(),
                                            BrowserUtils.formatFileSize(newFile.length()),
                                            newFile.lastModified(),
                                            -1,
                                            download.status,
                                            download.mimeType,
                                            newFile.getAbsolutePath(),
                                            download.date));
                            activity.loadDownloads();
                            activity.recyclerAdapter.notifyDataSetChanged();
                            Toast.makeText(activity, "File renamed successfully", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Failed to rename the file", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }
}
