package app.browser.settings;

import android.view.MenuInflater;
import android.view.View;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import j.b.h.r0;

/**
 * Shows download_menu anchored at the clicked view. Item clicks go to
 * DownloadSettingsMenuListener, which is set before the menu is shown.
 */
public final class DownloadMenuClickListener implements View.OnClickListener {
    public final DownloadActivity downloadActivity;

    @Override
    public final void onClick(View view) {
        DownloadActivity downloadActivity = this.downloadActivity;
        r0 popupMenu = new r0(downloadActivity, view);
        MenuInflater menuInflater = popupMenu.a();
        menuInflater.inflate(R.menu.download_menu, popupMenu.b);
        popupMenu.d = new DownloadSettingsMenuListener(downloadActivity);
        popupMenu.b();
    }

    public DownloadMenuClickListener(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }
}
