/*
 * Drives DownloadActivity against real transfers from a local HttpServer. setUp serves a seeded
 * 100,000-byte body, resets the download folder behind a tree Uri, grants read and write access to
 * that tree and launches the browser; tearDown stops the server and destroys the browser. Each
 * test starts downloads through MainBrowser.downloadFile, waits on Downloads.status, opens the
 * screen, then polls its running list (listView) and finished list (recyclerView) until their rows
 * match. Tests pair /slow/ downloads with tasks still running when the screen opens, and /gate/
 * downloads with Downloads.gate.countDown(), which lets them finish.
 */
package com.renlario.fast.web.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.download.core.DownloadStatus;

import com.renlario.fast.web.browser.Downloads;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** The downloads screen: running tasks, finished files and their menus. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * 100,000 bytes shows as 97.66KB, because 100000 / 1024 = 97.656.
     */
    private final byte[] body = new byte[100_000];
    private HttpServer server;
    private Uri tree;
    private File folder;
    private Context context;
    private MainBrowser browser;

    @Before
    public void setUp() throws Exception {
        // Seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(body);
        server = Downloads.serve(body);
        folder = tmp.newFolder("Download");
        tree = Downloads.reset(folder);
        context = RuntimeEnvironment.getApplication();
        // Granted on the application's resolver, so writes into the tree are permitted.
        context.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        browser = Downloads.launch();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Called directly, as the test holds no controller for the browser.
        browser.onDestroy();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Downloads name through the browser and returns its id once it is running (or done). */
    private int download(String path, String name, DownloadStatus until) throws Exception {
        String url = Downloads.url(server, path + name);
        // The id is worked out from url, tree and name before the start, so status can be polled
        // without a callback; await returns once status reaches until.
        int id = Downloads.id(url, tree, name);
        browser.downloadFile(url, name);
        Downloads.await(() -> Downloads.status(id) == until);
        return id;
    }

    private DownloadActivity open() {
        return Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    /** The names the finished list shows, top down. */
    private static List<String> files(DownloadActivity screen) {
        List<String> names = new ArrayList<>();
        // Reads attached child rows, not the adapter, so only rows on screen count; a null
        // recyclerView gives an empty list.
        for (int i = 0; screen.recyclerView != null && i < screen.recyclerView.getChildCount(); i++) {
            names.add(text(screen.recyclerView.getChildAt(i), R.id.fileNameD));
        }
        return names;
    }

    /** Clicks the item titled title in the popup menu on screen. */
    private static void choose(String title) {
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the ListView or a group whose first child is one; anything
        // else throws ClassCastException.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) content.getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Exact, case-sensitive title match.
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                list.performItemClick(list, i, i);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void runningTaskShowsLiveProgressPausesAndResumesOnTapAndEndsAmongFinishedFiles() throws Exception {
        int id = download("/slow/", "movie.mp4", DownloadStatus.DOWNLOADING);
        DownloadActivity screen = open();
        Downloads.await(() -> screen.listView != null && screen.listView.getChildCount() == 1
                && text(screen.listView.getChildAt(0), R.id.networkSpeed).endsWith("/s"));
        View row = screen.listView.getChildAt(0);
        assertEquals("movie.mp4", text(row, R.id.fileNameD));
        assertTrue(text(row, R.id.timeLeft), text(row, R.id.timeLeft).endsWith("left"));
        String size = text(row, R.id.sizeD);
        // A size text that changes after the first reading shows that the row updates while the
        // task runs.
        Downloads.await(() -> !text(row, R.id.sizeD).equals(size));

        // The first tap pauses the task and the second resumes it; between them the row must show
        // Paused and the store must say PAUSED.
        screen.listView.performItemClick(row, 0, 0);
        Downloads.await(() -> text(row, R.id.timeLeft).equals("Paused"));
        assertEquals(DownloadStatus.PAUSED, Downloads.status(id));
        screen.listView.performItemClick(row, 0, 0);
        Downloads.await(() -> files(screen).size() == 1);
        // Once the resumed task completes, it leaves the running list and shows among the finished
        // files with its full size.
        assertEquals(0, screen.listView.getChildCount());
        assertTrue(text(screen.recyclerView.getChildAt(0), R.id.sizeD).startsWith("97.66KB | "));
    }

    @Test
    public void finishedFileOpensInItsViewerFromTapAndMenuAndIsDeletedFromTheMenu() throws Exception {
        download("/ok/", "doc.pdf", DownloadStatus.COMPLETED);
        DownloadActivity screen = open();
        Downloads.await(() -> files(screen).size() == 1);
        View row = screen.recyclerView.getChildAt(0);
        Uri uri = Uri.parse(screen.downloadItems.get(0).path);
        // The stored path is a document Uri whose id is the file's absolute path in the test
        // folder.
        assertEquals(new File(folder, "doc.pdf").getAbsolutePath(), android.provider.DocumentsContract.getDocumentId(uri));

        row.findViewById(R.id.parentD).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("application/pdf", view.getType());
        // A long click on options opens the same menu as the plain click used below.
        row.findViewById(R.id.options).performLongClick();
        choose("Open with");
        assertEquals(uri, shadowOf(screen).getNextStartedActivity().getData());

        row.findViewById(R.id.options).performClick();
        choose("Delete");
        // The file's absence is awaited, and then the list and the toast must already reflect it.
        Downloads.await(() -> !new File(folder, "doc.pdf").exists());
        assertTrue(screen.downloadItems.isEmpty());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whileARescanRunsTheShownFilesStayInTheListTheRowsBindFrom() throws Exception {
        download("/ok/", "a.pdf", DownloadStatus.COMPLETED);
        DownloadActivity screen = open();
        Downloads.await(() -> files(screen).size() == 1);
        List<Integer> shown = new CopyOnWriteArrayList<>();
        // onQuery records how many items the screen shows each time a rescan queries; a 0 would
        // mean the list was emptied mid-rescan.
        Downloads.Front.onQuery = () -> shown.add(screen.downloadItems.size());
        download("/gate/", "b.pdf", DownloadStatus.DOWNLOADING);
        // b.pdf waits at the gate, so it is the only running row until countDown lets it finish
        // and a rescan follows.
        Downloads.await(() -> screen.listView.getChildCount() == 1);
        Downloads.gate.countDown();
        Downloads.await(() -> files(screen).size() == 2);
        assertFalse(shown.isEmpty());
        // The failure message lists every recorded size.
        assertFalse(shown.toString(), shown.contains(0));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameThenRenamesTheFile() throws Exception {
        download("/ok/", "a.pdf", DownloadStatus.COMPLETED);
        download("/ok/", "b.pdf", DownloadStatus.COMPLETED);
        DownloadActivity screen = open();
        Downloads.await(() -> files(screen).size() == 2);
        Runnable rename = () -> {
            // The row is found by a.pdf's place among the shown names on each run; if a.pdf is not
            // shown, getChildAt(-1) yields null.
            screen.recyclerView.getChildAt(files(screen).indexOf("a.pdf")).findViewById(R.id.options).performClick();
            choose("Rename");
        };

        rename.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = input(dialog.getWindow().getDecorView());
        input.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The empty name is refused at once: the toast is checked without waiting and the dialog
        // stays open.
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.setText("b.pdf");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The taken-name refusal comes later, so it is awaited, and a.pdf must still exist.
        Downloads.await(() -> "File with the same name already exist".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(folder, "a.pdf").exists());

        rename.run();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog.getWindow().getDecorView()).setText("report.pdf");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same dialog flow with a free name renames the file both on disk and in the list.
        Downloads.await(() -> files(screen).contains("report.pdf"));
        assertFalse(new File(folder, "a.pdf").exists());
        assertTrue(new File(folder, "report.pdf").exists());
        assertEquals("File renamed successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The text field in view. */
    private static EditText input(View view) {
        // Depth-first: the first EditText in child order, or null.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sortOrdersTheFinishedFilesAndTheMenuOpensSettings() throws Exception {
        download("/ok/", "a.pdf", DownloadStatus.COMPLETED);
        // More than a second passes between the two finishes, so time order, newest first, is
        // z.pdf then a.pdf, the reverse of name order.
        Thread.sleep(1100);
        download("/ok/", "z.pdf", DownloadStatus.COMPLETED);
        DownloadActivity screen = open();
        Downloads.await(() -> files(screen).size() == 2);

        screen.findViewById(R.id.downloads_sort).performClick();
        choose("Sort by time");
        Downloads.await(() -> files(screen).equals(List.of("z.pdf", "a.pdf")));
        screen.findViewById(R.id.downloads_sort).performClick();
        choose("Sort by name");
        Downloads.await(() -> files(screen).equals(List.of("a.pdf", "z.pdf")));
        // Only the last sort chosen is kept.
        assertEquals("file_name asc", screen.preferences.getString("sort", null));

        screen.findViewById(R.id.downloads_menu).performClick();
        choose("Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whenOneTaskFinishesTheOtherRowKeepsUpdatingAndDeletingItCancelsIt() throws Exception {
        int slow = download("/slow/", "b.zip", DownloadStatus.DOWNLOADING);
        // b.zip stays running on the slow path while a.zip waits at the gate, so both rows show.
        download("/gate/", "a.zip", DownloadStatus.DOWNLOADING);
        DownloadActivity screen = open();
        Downloads.await(() -> screen.listView != null && screen.listView.getChildCount() == 2);

        Downloads.gate.countDown();
        // After the gate opens, a.zip must be the only finished file and b.zip the one running
        // row.
        Downloads.await(() -> files(screen).equals(List.of("a.zip")) && screen.listView.getChildCount() == 1);
        View left = screen.listView.getChildAt(0);
        assertEquals("b.zip", text(left, R.id.fileNameD));
        String size = text(left, R.id.sizeD);
        // The remaining row must keep changing after the other task has left the list.
        Downloads.await(() -> !text(left, R.id.sizeD).equals(size));

        left.findViewById(R.id.options).performClick();
        choose("Delete");
        Downloads.await(() -> screen.tasks.isEmpty());
        // Deleting a running task cancels it: the task leaves tasks and has no status at all.
        assertNull(Downloads.status(slow));
    }
}
