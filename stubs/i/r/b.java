// Stand-in for the entry point of an obfuscated download library that the root-package
// DownloadActivity calls (served by no registry here): it hands out the downloader that works
// through the app's own download manager, app.download.core.DownloadManager.
package i.r;

import android.content.Context;

public final class b {

    /** The downloader; the context is not needed, the download manager is already configured. */
    public static a.f.a.a.a_2 t(Context context) {
        return new a.f.a.a.a_2();
    }
}
