/*
 * Turns a WebView download request into a file name and passes it to MainBrowser's download
 * methods. It works only when the browser field has been set.
 */
package app.browser.web;

import app.browser.handlers.Marker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.Objects;

public class DownloadStartListener implements DownloadListener {
    public final Context context;
    public Marker browser;

    public DownloadStartListener(Context context) {
        this.context = context;
    }

    @Override  // android.webkit.DownloadListener
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Marker marker = this.browser;
        if (marker != null) {
            MainBrowser main = (MainBrowser) marker;
            Objects.requireNonNull(main);
            String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
            // The name's base, the part before its last dot, is checked against the URL's last
            // path segment. For a guessed "report.bin" and a segment "report.pdf", the base
            // "report" matches, so "report.pdf" is used.
            int idx = name.lastIndexOf(".");
            String baseName = idx != -1 ? name.substring(0, idx) : name;
            Uri uri = Uri.parse(url);
            String lastPath = uri.getLastPathSegment();
            if (lastPath != null && lastPath.contains(baseName)) {
                name = uri.getLastPathSegment();
            }

            // On Android Q and later, a download folder must be chosen first. Without one, the
            // folder picker opens under request code 43, and the URL and name wait in
            // MainBrowser's pending fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (MainBrowser.downloadTreeUri == null) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    main.startActivityForResult(intent, 43);
                    main.pendingDownloadUrl = url;
                    main.pendingFileName = name;
                } else {
                    main.downloadFile(url, name);
                }
            } else {
                main.downloadFileLegacy(url, name);
            }
        }
    }
}
