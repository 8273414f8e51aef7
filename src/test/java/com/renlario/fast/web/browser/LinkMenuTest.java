/*
 * Drives the browser's long-press menu for links and images. Each test fakes a hit-test result on
 * the current page's engine, sends a touch down and a later touch up, then clicks rows of the
 * resulting linkDialog. It then checks the effects on the clipboard, started intents, bookmarks,
 * the filter, tabs and downloaded files. longPress and pick are the shared steps, and every test
 * starts from the page that start opens. The image test also serves bytes from a loopback HTTP
 * server and registers the Folder documents provider, so the save-image flow has a real folder to
 * write into.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.TextView;

import app.browser.dialogs.DialogHelper;
import app.browser.ui.DeckTabFragment;
import app.browser.ui.SecretTabFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A long press on a page's link or image: BrowserGestureListener, HitTestHandler, the link menu. */
@RunWith(RobolectricTestRunner.class)
public class LinkMenuTest {
    static final String LINK = "https://link.example.org/a/b";
    /**
     * Both fields are reassigned in start before every test, so nothing carries over between tests
     * through them.
     */
    MainBrowser browser;
    Pages.Engine engine;

    @Before
    public void start() throws Exception {
        browser = Pages.start();
        engine = Pages.engine(browser);
        // Opening a page first gives the engine a document to long-press on.
        Pages.open(browser, "https://example.com/");
    }

    /**
     * Fakes a finger held on a link or image. The engine's link field is set only for anchors, so
     * an image press leaves it null, while the shadow's hit-test result supplies the type and URL
     * the menu shows. The down and up events are stamped 1000 ms apart with a settle in between,
     * so the press lasts longer than a plain tap.
     */
    void longPress(int type, String link) throws InterruptedException {
        engine.link = type == HitTestResult.SRC_ANCHOR_TYPE ? link : null;
        shadowOf(engine).setHitTestResult(ShadowWebView.createHitTestResult(type, link));
        long t = SystemClock.uptimeMillis();
        // Both events sit at the same point (50, 50), so no movement between them turns the press
        // into a scroll.
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        Start.settle(1000);
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * Clicks a row of the open linkDialog by view id, then settles for 500 ms so its effects land
     * before the next assertion.
     */
    void pick(int item) throws InterruptedException {
        browser.linkDialog.findViewById(item).performClick();
        Start.settle(500);
    }

    @Test
    public void linkIsCopiedSharedBookmarkedAndFiltered() throws Exception {
        // An anchor press shows the link text and hides save_image; only the image test expects
        // save_image to be visible.
        longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
        assertTrue(browser.linkDialog.isShowing());
        assertEquals(LINK, ((TextView) browser.linkDialog.findViewById(R.id.link_view)).getText().toString());
        assertEquals(View.GONE, browser.linkDialog.findViewById(R.id.save_image).getVisibility());
        // Copying also dismisses the dialog, so each later step opens it again with a new long
        // press.
        pick(R.id.copy_link);
        assertFalse(browser.linkDialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
        pick(R.id.share_link);
        // Sharing goes through a chooser whose wrapped inner intent carries the link as
        // EXTRA_TEXT.
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
        // add_to pre-fills the bookmark dialog with the link, and okButton saves it. The database
        // is opened before hasBookmark reads it.
        pick(R.id.add_to);
        assertEquals(LINK, browser.inputDialog.urlEdit.getText().toString());
        browser.inputDialog.okButton.performClick();
        browser.historyDao.openDatabase(true);
        assertTrue(browser.historyDao.hasBookmark(LINK));

        longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
        pick(R.id.add_to_filter);
        assertTrue(DialogHelper.isInFilter("https://link.example.org/"));
        longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
        assertEquals("Remove from blacklist", ((TextView) browser.linkDialog.findViewById(R.id.add_to_blacklist_text)).getText().toString());
        browser.linkDialog.findViewById(R.id.add_to_filter).performLongClick();
        assertFalse(DialogHelper.isInFilter("https://link.example.org/"));
    }

    @Test
    public void linkOpensInANewTabOrAPrivateOne() throws Exception {
        longPress(HitTestResult.SRC_ANCHOR_TYPE, LINK);
        // newTabOpen makes a second normal tab and switches to it, so currentTab now shows LINK.
        pick(R.id.newTabOpen);
        assertEquals(2, DeckTabFragment.tabs.size());
        assertEquals(LINK, browser.currentTab.getWebUrl());

        // showLinkMenu opens the same dialog without any touch events, which is enough to test the
        // private-tab row.
        browser.showLinkMenu("https://private.example.org/");
        pick(R.id.newTabOpenin);
        // newTabOpenin switches to private mode and opens the first private tab there.
        assertTrue(browser.isPrivateMode());
        assertEquals(1, SecretTabFragment.tabs.size());
        assertEquals("https://private.example.org/", browser.currentTab.getWebUrl());
    }

    @Test
    public void imageIsDownloadedIntoTheFolderTheUserPicks() throws Exception {
        // A few arbitrary bytes; the test only compares them with the saved file.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Port 0 on the loopback address lets the system pick a free port, which getAddress reads
        // back for the image URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // An image press makes save_image visible. Picking it opens an
            // ACTION_OPEN_DOCUMENT_TREE picker rather than writing anything yet.
            longPress(HitTestResult.IMAGE_TYPE, "http://127.0.0.1:" + server.getAddress().getPort() + "/img/cat.png");
            assertEquals(View.VISIBLE, browser.linkDialog.findViewById(R.id.save_image).getVisibility());
            pick(R.id.save_image);
            ShadowActivity.IntentForResult picker = shadowOf(browser).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

            // The picked folder is a temp directory served by Folder. Folder's static dir must be
            // set before the result arrives, because Folder's listing and file opening both read
            // it.
            File folder = Files.createTempDirectory("picked").toFile();
            Folder.dir = folder;
            // Registers the provider under test.documents, the same authority the tree URI names.
            // It is exported, grants URI permissions and uses MANAGE_DOCUMENTS for reads and
            // writes, as DocumentsProvider requires of its provider info.
            ProviderInfo info = new ProviderInfo();
            info.authority = "test.documents";
            info.exported = info.grantUriPermissions = true;
            info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
            Robolectric.buildContentProvider(Folder.class).create(info);
            Uri tree = DocumentsContract.buildTreeDocumentUri("test.documents", "root");
            // Delivering the tree URI as the picker's result is what starts the download into the
            // folder.
            shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));

            File saved = new File(folder, "cat.png");
            // The file fills in the background, so the loop polls up to 50 times at 100 ms each
            // until the file holds the 7 served bytes. After about 5 seconds it gives up and lets
            // the assertion report whatever arrived.
            for (int i = 0; i < 50 && saved.length() < png.length; i++) {
                Start.settle(100);
            }
            assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
            assertEquals("Download task added", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }

    /** The documents provider of the folder the user picks: one flat folder, "root". */
    public static class Folder extends DocumentsProvider {
        /**
         * One directory shared by all Folder instances; the test sets it before the provider is
         * built.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // Returns only the column header and no roots; the folder is reached through the tree
            // URI the test hands over.
            return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
        }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            // Document ids double as file names: "root" is reported as a directory, and any other
            // id as a plain file whose display name is its id.
            MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME});
            cursor.addRow(new Object[]{id, id.equals("root") ? Document.MIME_TYPE_DIR : "application/octet-stream", id});
            return cursor;
        }

        @Override
        public Cursor queryChildDocuments(String parent, String[] projection, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID});
            // Lists one id-only row per name currently in dir, so a download appears here once it
            // has been written.
            for (String name : dir.list()) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public String createDocument(String parent, String mimeType, String name) {
            // The requested display name becomes the document id unchanged, so a download named
            // cat.png is opened as dir/cat.png. Two documents with the same name map to the same
            // file.
            return name;
        }

        @Override
        public boolean isChildDocument(String parent, String id) {
            // Every id counts as a child of every parent, so the grant on the tree URI covers any
            // document created here.
            return true;
        }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            // Opens dir/id with the caller's mode string converted by parseMode, for example a
            // write mode when the download is saved.
            return ParcelFileDescriptor.open(new File(dir, id), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
