/*
 * Smoke-tests secondary activities built directly with Robolectric, without the browser. Each one
 * is set up, given time to settle, and checked for its tabs, list rows or text. The settings tests
 * click rows by position and check that scrolling leaves preferences untouched. The download tests
 * put files in the BrowserDownloads folder on external storage, and the last one moves an entry
 * from active to finished through local broadcasts. MainBrowser.downloadIds is static, so each
 * download test sets it first.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.model.ActionItem;
import app.download.core.DownloadManager;
import app.download.core.DownloadRequest;
import app.download.core.DownloadStatus;

import com.google.android.material.tabs.TabLayout;
import com.renlario.fast.web.browser.adapters.CompletedDownloadsAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** The screens from other versions open and show their content. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    @Test
    public void bookmarkPagerShowsItsTwoPages() throws Exception {
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        Start.settle(300);
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Bookmarks", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("History", activity.tabLayout.getTabAt(1).getText().toString());
    }

    @Test
    public void deckScreenShowsTheTabDecks() throws Exception {
        DeckViewActivity activity = Robolectric.buildActivity(DeckViewActivity.class).setup().get();
        Start.settle(500);
        // One deck is shown in the content layout, while the pager holds two pages, the second
        // titled Private.
        assertEquals(1, activity.tabContentLayout.getChildCount());
        assertEquals(2, activity.tabPager.getAdapter().getCount());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Private", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void rootSettingsListsItsSettings() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Start.settle(500);
        RecyclerView list = activity.findViewById(R.id.settings_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Brightness and clear on exit open their dialogs; clear browsing data opens its screen.
        Screens.row(list, 6).findViewById(R.id.button_card).performClick();
        assertEquals("Brightness", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_view)).getText().toString());
        Screens.row(list, 13).findViewById(R.id.button_card).performClick();
        assertTrue(activity.settingsAdapter.dialog.isShowing());
        Screens.row(list, 14).findViewById(R.id.button_card).performClick();
        assertEquals(ClearDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingTheRootSettingsChangesNoSwitch() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Start.settle(500);
        RecyclerView list = activity.findViewById(R.id.settings_list);
        // Measuring and laying out the list at 1000 by 300 pixels gives it a viewport. The 20
        // scrolls of 150 pixels (3000 in all) then recycle and rebind rows as they leave and
        // re-enter the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 150);
        }
        // Every item's stored value must equal its default. The key is the failure message, naming
        // the switch whose value changed.
        for (ActionItem item : activity.settingsAdapter.items) {
            assertEquals(item.key, item.defaultOn, activity.settingsAdapter.prefs.getBoolean(item.key, item.defaultOn));
        }
    }

    @Test
    public void aboutShowsTheAppName() {
        About activity = Robolectric.buildActivity(About.class).setup().get();
        // About's first content child is expected to be the TextView holding the app name.
        TextView text = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), text.getText().toString());
    }

    @Test
    public void rootDownloadsScreenListsAFinishedFile() throws Exception {
        // Null here and an empty list in the next test; the field is static, so each test sets its
        // own value.
        MainBrowser.downloadIds = null;
        File folder = new File(Environment.getExternalStorageDirectory(), "BrowserDownloads");
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, "notes.txt"))) {
            writer.write("hello");
        }
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Start.settle(500);
        // Row 0 is read from the laid-out RecyclerView, and its info text is expected to join its
        // fields with " | ".
        CompletedDownloadsAdapter.ViewHolder row = (CompletedDownloadsAdapter.ViewHolder)
                activity.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(1, activity.completedAdapter.getItemCount());
        assertEquals("notes.txt", row.nameText.getText().toString());
        assertTrue(row.infoText.getText().toString().contains(" | "));

        // Clicking the row opens the file through a content URI with read permission granted, and
        // its type is given as "text".
        row.parent.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("text", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void rootDownloadsScreenMovesATaskStartedWhileOpenToTheFinishedFilesWhenItCompletes() throws Exception {
        // An empty list here, so that request.id can be added to it below.
        MainBrowser.downloadIds = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory(), "BrowserDownloads");
        folder.mkdirs();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Start.settle(500);

        HttpServer server = Downloads.serve(new byte[1]);
        DownloadRequest request = new DownloadRequest(Downloads.url(server, "/none/notes.txt"), new File(folder, "notes.txt").getPath());
        // The test waits for this request to reach FAILED, so the task has a known id in the
        // download manager before the screen is told about it.
        DownloadManager.INSTANCE.getInstance().enqueue(request, r -> { }, r -> { });
        Downloads.await(() -> Downloads.status(request.id) == DownloadStatus.FAILED);
        server.stop(0);
        // Registers the id and broadcasts "started" with position 0; the screen then lists the
        // task by its file name.
        MainBrowser.downloadIds.add(request.id);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcast(new Intent("started").putExtra("position", 0));
        Start.settle(100);
        assertEquals("notes.txt", activity.activeDownloads.get(0).fileName);

        // Writing the file before "complete" gives the finished list a file to show when the task
        // leaves activeDownloads.
        try (FileWriter writer = new FileWriter(new File(folder, "notes.txt"))) {
            writer.write("hello");
        }
        broadcasts.sendBroadcast(new Intent("complete").putExtra("position", 0));
        Start.settle(100);
        assertTrue(activity.activeDownloads.isEmpty());
        assertEquals("notes.txt", activity.completedFiles.get(0).name);
    }
}
