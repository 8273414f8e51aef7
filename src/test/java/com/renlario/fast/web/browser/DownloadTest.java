/*
 * Runs downloads through the browser against a local HTTP server that serves one fixed body,
 * writing into a temporary folder reached through a tree Uri. Each test checks the written file,
 * the download rows in the history database and the status-bar notification. A test starts a
 * download, computes its id from URL, tree and file name with Downloads.id, then polls with
 * Downloads.await until the status or row it needs appears. Notifications are inflated from their
 * RemoteViews so their buttons can be clicked to pause, resume, retry or open downloads.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browser.navigation.db.HistoryDao;
import app.download.core.DownloadManager;
import app.download.core.DownloadStatus;

import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Downloads started from the browser: the file, its rows and its notification. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled from a Random seeded with 1, so every run serves the same 600,000 bytes. Comparing
     * the saved file with it catches any lost or misplaced part.
     */
    private final byte[] body = new byte[600_000];
    private HttpServer server;
    private Uri tree;
    private File folder;
    private Context context;
    private MainBrowser browser;

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(body);
        server = Downloads.serve(body);
        folder = tmp.newFolder("Download");
        // Downloads.reset hands back the folder as a tree Uri. launchWithFolder later grants the
        // persistable permissions on it.
        tree = Downloads.reset(folder);
        context = RuntimeEnvironment.getApplication();
        // commit() writes the preference at once, so it is stored before any browser is launched.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push", true).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Only tests that launched a browser have one to destroy; otherwise the field stays null.
        if (browser != null) browser.onDestroy();
    }

    /** Whether the download's id is among the finished ids (true) or the running rows (false). */
    private static boolean inTable(int id, boolean finished) {
        HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
        dao.openDatabase(false);
        // hasId checks the finished ids and hasDownload the running rows. A completed download is
        // expected to leave the second and appear in the first.
        boolean has = finished ? dao.hasId(id) : dao.hasDownload(id);
        dao.dbHelper.close();
        return has;
    }

    /** The download's notification, inflated as the status bar shows it. */
    private View notification(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        // Applying the RemoteViews to a new parent inflates a real view tree, so findViewById and
        // performClick reach the notification's own views.
        return n.contentView.apply(context, new FrameLayout(context));
    }

    private MainBrowser launchWithFolder() throws Exception {
        // Both read and write permission on the tree are granted before launch, so the browser
        // already has a folder and, unlike the first test, does not ask for one.
        context.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return browser = Downloads.launch();
    }

    @Test
    public void pageDownloadAsksForFolderThenWritesFileRowAndNotification() throws Exception {
        browser = Downloads.launch();
        String url = Downloads.url(server, "/ok/report.pdf");
        shadowOf(browser.currentTab.webView).getDownloadListener()
                .onDownloadStart(url, "agent", "attachment; filename=report.pdf", "application/pdf", body.length);

        // With no folder granted, the download first asks for a document tree; returning the tree
        // as the result lets it go on.
        ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        int id = Downloads.id(url, tree, "report.pdf");
        // Polls until the id is among the finished ones. Then the file must equal the whole body,
        // the running row must be gone, the notification's progress bar hidden and the tree kept
        // in downloadTreeUri.
        Downloads.await(() -> inTable(id, true));

        assertArrayEquals(body, Files.readAllBytes(new File(folder, "report.pdf").toPath()));
        assertFalse(inTable(id, false));
        assertEquals(View.GONE, notification(id).findViewById(R.id.progressBarN).getVisibility());
        assertEquals(tree, MainBrowser.downloadTreeUri);
    }

    @Test
    public void saveImageFromLinkMenuDownloadsIntoTheChosenFolder() throws Exception {
        browser = launchWithFolder();
        String url = Downloads.url(server, "/ok/cat.png");
        WebView webView = browser.currentTab.webView;
        // The hit test reports an image whose extra is the URL, and an empty message to
        // longPressHandler then opens the long-press menu for it.
        shadowOf(webView).setHitTestResult(new WebView.HitTestResult() {
            @Override
            public int getType() {
                return IMAGE_TYPE;
            }

            @Override
            public String getExtra() {
                return url;
            }
        });
        browser.currentTab.webView.longPressHandler.sendMessage(new Message());
        Start.settle(100);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save_image).performClick();
        Downloads.await(() -> inTable(Downloads.id(url, tree, "cat.png"), true));

        assertEquals("Download task added", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "cat.png").toPath()));
    }

    @Test
    public void notificationButtonPausesAndResumesToTheWholeFileAndItsTapOpensDownloads() throws Exception {
        browser = launchWithFolder();
        String url = Downloads.url(server, "/ok/big.zip");
        browser.downloadFile(url, "big.zip");
        int id = Downloads.id(url, tree, "big.zip");
        Downloads.await(() -> Downloads.status(id) == DownloadStatus.DOWNLOADING);
        // The same playN button pauses a running download and later resumes the paused one.
        notification(id).findViewById(R.id.playN).performClick();
        Downloads.await(() -> Downloads.status(id) == DownloadStatus.PAUSED);
        View paused = notification(id);
        assertEquals("Paused", ((TextView) paused.findViewById(R.id.networkSpeed)).getText().toString());
        // Progress strictly between 0 and 100 and a file shorter than the body show that the pause
        // came midway, not before or after the transfer.
        int progress = ((ProgressBar) paused.findViewById(R.id.progressBarN)).getProgress();
        assertTrue(progress > 0 && progress < 100);
        assertTrue(new File(folder, "big.zip").length() < body.length);

        notification(id).findViewById(R.id.playN).performClick();
        // After the resume the file must equal the whole body, so the download went on without
        // losing or repeating bytes.
        Downloads.await(() -> inTable(id, true));
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "big.zip").toPath()));

        // Tapping the notification body starts MainBrowser. That intent is handed to onNewIntent
        // and then onResume, after which the browser must start DownloadActivity.
        notification(id).findViewById(R.id.remoteParent).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainBrowser.class.getName(), tap.getComponent().getClassName());
        browser.onNewIntent(tap);
        browser.onResume();
        assertEquals(DownloadActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // FLAG_NO_CREATE only looks up an existing broadcast PendingIntent for
        // NotificationReceiver under request code id, so this checks that the one the notification
        // uses was made immutable.
        PendingIntent button = PendingIntent.getBroadcast(context, id, new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue(shadowOf(button).isImmutable());
    }

    @Test
    public void notFoundFailsKeepsItsRowAndTheNotificationButtonRetries() throws Exception {
        browser = launchWithFolder();
        String url = Downloads.url(server, "/missing.pdf");
        browser.downloadFile(url, "missing.pdf");
        int id = Downloads.id(url, tree, "missing.pdf");
        Downloads.await(() -> Downloads.status(id) == DownloadStatus.FAILED);
        // The missing path fails after exactly one request. Its running row stays and no finished
        // id is added, which is what leaves it open to a retry.
        assertEquals(1, Downloads.requests.get());
        assertTrue(inTable(id, false));
        assertFalse(inTable(id, true));

        notification(id).findViewById(R.id.playN).performClick();
        // A retry from playN must make a second request, which fails the same way.
        Downloads.await(() -> Downloads.requests.get() == 2);
        Downloads.await(() -> Downloads.status(id) == DownloadStatus.FAILED);
    }

    @Test
    public void downloadSettingsReachTheManagerAsTheAppSetsItUp() throws Exception {
        // The four settings are committed, then App.onCreate runs again so the app sets up the
        // download manager with them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("max_tasks", "1").putBoolean("wifi_only", true)
                .putBoolean("auto_start", true).putBoolean("auto_resume", true).commit();
        ((App) context).onCreate();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        browser = launchWithFolder();
        String a = Downloads.url(server, "/drop/a.bin"), b = Downloads.url(server, "/ok/b.bin");
        int idA = Downloads.id(a, tree, "a.bin"), idB = Downloads.id(b, tree, "b.bin");
        browser.downloadFile(a, "a.bin");
        Downloads.await(() -> inTable(idA, false));
        browser.downloadFile(b, "b.bin");
        Downloads.await(() -> inTable(idB, false));
        Start.settle(300);
        // On a mobile network both downloads get running rows, yet no request reaches the server.
        assertEquals("Wi-Fi only: nothing starts on a mobile network", 0, Downloads.requests.get());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi becomes the active network and every registered network callback is told that a
        // network is available.
        Runnable networkBack = () -> shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(cm.getActiveNetwork()));
        networkBack.run();
        Downloads.await(() -> Downloads.status(idA) == DownloadStatus.DOWNLOADING);
        // With max_tasks at 1, b stays queued while a runs. It starts only after a has ended, here
        // as FAILED, because a broke off halfway.
        assertEquals("one task at a time", DownloadStatus.QUEUED, Downloads.status(idB));
        Downloads.await(() -> Downloads.status(idB) == DownloadStatus.DOWNLOADING);
        assertEquals("a broke off halfway", DownloadStatus.FAILED, Downloads.status(idA));

        // After the manager instance is closed, b must again be seen downloading. Firing the
        // network callbacks once more then has to bring both a and b to COMPLETED, each holding
        // the whole body.
        DownloadManager.INSTANCE.getInstance().close();
        Downloads.await(() -> Downloads.status(idB) == DownloadStatus.DOWNLOADING);
        networkBack.run();
        Downloads.await(() -> Downloads.status(idA) == DownloadStatus.COMPLETED && Downloads.status(idB) == DownloadStatus.COMPLETED);
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "a.bin").toPath()));
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "b.bin").toPath()));
    }
}
