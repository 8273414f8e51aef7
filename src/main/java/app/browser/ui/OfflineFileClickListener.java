package app.browser.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.OfflineActivity;

/**
 * Opens a saved offline page in the browser and closes this list.
 */
public final class OfflineFileClickListener implements AdapterView.OnItemClickListener {
    public final OfflineActivity activity;

    public OfflineFileClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, MainBrowser.class);
        // selectedPage is set before it is used for the extra.
        activity.selectedPage = activity.pages.get(position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("hist");
        intent.putExtra(Intent.EXTRA_TEXT, "file://" + activity.selectedPage.path);
        activity.startActivity(intent);
        // Finished so Back does not return to the offline list.
        activity.finish();
    }
}
