// Stand-in for the downloader of an obfuscated download library that the root-package
// DownloadActivity calls (served by no registry here): each call goes to the download manager the
// rest of the app uses, app.download.core.DownloadManager.
package a.f.a.a;

import java.io.File;
import java.io.IOException;

import app.download.core.DownloadItem;
import app.download.core.DownloadManager;
import app.download.core.DownloadStatus;

public final class a_2 {

    /** Pauses downloads. */
    public final Pauser a_5 = new Pauser();

    public static final class Pauser {
        public void a(int id) {
            DownloadManager.INSTANCE.getInstance().pauseDownload(id);
        }
    }

    /** The task's state now; an unknown id reads as a failed task of unknown size. */
    public a.f.a.c.a_2 b(int id) {
        DownloadItem item = DownloadManager.INSTANCE.getInstance().getDownload(id);
        a.f.a.c.a_2 info = new a.f.a.c.a_2();
        info.a = id;
        info.c = -1;
        info.e = -1;
        if (item == null) {
            return info;
        }
        info.b_3 = item.getFileName();
        DownloadStatus status = item.getStatus();
        info.c = status == DownloadStatus.NONE ? 0 : status == DownloadStatus.QUEUED ? 1
                : status == DownloadStatus.DOWNLOADING ? 2 : status == DownloadStatus.PAUSED ? 3 : 4;
        info.d = item.getMimeType();
        info.e = item.getTotalBytes();
        info.f = status == DownloadStatus.PAUSED;
        info.g = item.getFileUri().toString();
        info.h = Math.max(item.getProgress(), 0);
        info.i_3 = item.getBytesDownloaded();
        return info;
    }

    /** Resumes a paused task. */
    public void c(int id) throws IOException {
        DownloadManager manager = DownloadManager.INSTANCE.getInstance();
        if (manager.getDownload(id) == null) {
            throw new IOException("No download " + id);
        }
        manager.resumeDownload(id);
    }

    /** Removes the task, and its file too when deleteFile is set. */
    public void a(int id, boolean deleteFile) {
        DownloadManager manager = DownloadManager.INSTANCE.getInstance();
        DownloadItem item = manager.getDownload(id);
        manager.removeDownload(id);
        if (deleteFile && item != null && !item.getFile().startsWith("content://")) {
            new File(item.getFile()).delete();
        }
    }
}
