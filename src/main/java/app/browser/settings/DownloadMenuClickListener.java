/*
 * Click listener that opens a popup menu anchored to the clicked view, inflated from
 * download_menu. It routes item clicks to a DownloadSettingsMenuListener for the same activity. A
 * new menu and listener are built on every click.
 */
package app.browser.settings;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class DownloadMenuClickListener implements View.OnClickListener {
    public final DownloadActivity downloadActivity;

    @Override
    public final void onClick(View view) {
        DownloadActivity downloadActivity = this.downloadActivity;
        PopupMenu popupMenu = new PopupMenu(downloadActivity, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.download_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new DownloadSettingsMenuListener(downloadActivity));
        popupMenu.show();
    }

    public DownloadMenuClickListener(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }
}
