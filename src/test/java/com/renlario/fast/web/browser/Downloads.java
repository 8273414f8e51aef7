/*
 * Gives the download tests a local HTTP server whose path decides how a body is sent, and a
 * document tree backed by a real folder. A test calls reset first. It clears the app's static
 * download, history and tab state and registers Front and Tree under AUTHORITY. The test then
 * calls serve to start the server and url to address it. Front receives every resolver call for
 * AUTHORITY and forwards it to the Tree that reset stored in Front.tree, whose document ids are
 * plain absolute file paths. The requests counter and the gate latch are static, so each serve
 * call resets them.
 */
package com.renlario.fast.web.browser;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import app.browser.navigation.db.HistoryDao;
import app.browser.ui.DeckTabFragment;
import app.browser.ui.SecretTabFragment;
import app.download.core.DownloadItem;
import app.download.core.DownloadManager;
import app.download.core.DownloadRequest;
import app.download.core.DownloadStatus;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shared.data.DatabaseHolder;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the download tests share: a file server on 127.0.0.1, a document tree over a folder (the
 * folder the user picks on Android 10+), and a fresh start of the app's static download state.
 */
public final class Downloads {
    /**
     * The authority that both providers are registered under in reset, and that the tree Uri
     * returned by reset names.
     */
    public static final String AUTHORITY = "test.documents";
    /** Requests the server has answered. */
    public static final AtomicInteger requests = new AtomicInteger();
    /** Holds the /gate/ downloads halfway until counted down. */
    public static CountDownLatch gate;

    /**
     * Serves /ok/NAME (the bytes, in 4 KB steps 20 ms apart, from the Range asked for), /slow/NAME
     * (250 ms apart), /gate/NAME (its second half waits for gate) and /drop/NAME (its first answer
     * breaks off halfway); anything else is a 404.
     */
    public static HttpServer serve(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Both are static, so each new server clears the count and hands out a fresh one-count
        // latch; a latch counted down by an earlier test would let gated downloads run straight
        // through.
        requests.set(0);
        gate = new CountDownLatch(1);
        // Shared by all /drop/ paths of this server, so only the very first drop request is cut
        // short and any retry gets the whole body.
        AtomicBoolean dropped = new AtomicBoolean();
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String range = exchange.getRequestHeaders().getFirst("Range");
            String path = exchange.getRequestURI().getPath();
            // end is where writing stops: half the body for that first /drop/ answer, otherwise
            // the full length.
            int end = path.startsWith("/drop/") && !dropped.getAndSet(true) ? body.length / 2 : body.length;
            int delay = path.startsWith("/slow/") ? 250 : 20;
            // The path is checked only after the counter is raised, so unknown paths are counted
            // in requests too.
            if (!path.matches("/(ok|slow|gate|drop)/.*")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Non-digits are stripped from the Range header, so "bytes=8192-" resumes from byte
            // 8192; with no Range the body starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().add("Content-Type", "application/pdf");
            // The declared length is always the rest of the body from "from", even when a drop
            // will stop at end; 206 marks a resumed answer.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            OutputStream out = exchange.getResponseBody();
            try {
                // Example with a 20,000-byte body and no Range: chunks start at 0, 4096, 8192,
                // 12288 and 16384, the last being 3616 bytes; on /gate/ the wait comes right after
                // the 12288 chunk, the first at or past byte 10,000, is flushed.
                for (int i = from; i < end; i += 4096) {
                    out.write(body, i, Math.min(4096, end - i));
                    out.flush();
                    Thread.sleep(delay);
                    // Once gate is counted down, await returns at once for every remaining chunk.
                    if (path.startsWith("/gate/") && i >= body.length / 2) gate.await();
                }
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
            // Throwing from the handler leaves the response shorter than its declared length, so
            // the client sees a broken connection rather than a complete file.
            if (end < body.length) throw new IllegalStateException("connection dropped");
            out.close();
        });
        // Without its own executor the server would run handlers one at a time on its dispatcher
        // thread, so a slow or gated download would hold up every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /**
     * Joins the server's chosen port with a path such as "/ok/a.pdf".
     */
    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The manager's status of a download, or null when it has none. */
    public static DownloadStatus status(int id) {
        // Starts as NONE, so a caller can tell "no callback ran" apart from the null that the
        // callback writes for a download with no item.
        DownloadStatus[] status = {DownloadStatus.NONE};
        DownloadManager.INSTANCE.getInstance().observeStatus(id, o -> status[0] = o == null ? null : ((DownloadItem) o).getStatus());
        // Idling the main looper runs callbacks queued on the main thread before the slot is read.
        shadowOf(Looper.getMainLooper()).idle();
        return status[0];
    }

    /** The id of the download that MainBrowser starts for url into the tree's file name. */
    public static int id(String url, Uri tree, String name) {
        // The document id is the tree's folder path joined with name, because Tree uses absolute
        // paths as ids; a tree over /tmp/d and "a.pdf" give /tmp/d/a.pdf. The request's id comes
        // from url and that document Uri's string.
        return new DownloadRequest(url, DocumentsContract.buildDocumentUriUsingTree(tree,
                new File(DocumentsContract.getTreeDocumentId(tree), name).getAbsolutePath()).toString()).id;
    }

    /** Starts the browser and waits for its first tab. */
    public static MainBrowser launch() throws InterruptedException {
        MainBrowser browser = Start.launch(null);
        await(() -> browser.currentTab != null);
        return browser;
    }

    /** Lets the app run until done holds, for at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round lets the app run for 200 ms through Start.settle, so 150 rounds bound the
        // wait at 30 s; done is checked before each round, so a condition that already holds
        // returns without settling.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) Start.settle(200);
        // One more check after the last round, so a condition that became true during it still
        // passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Forgets what earlier tests left in statics, and registers the tree provider over folder. */
    public static Uri reset(File folder) {
        try {
            // Closing the shared manager drops downloads started by an earlier test.
            DownloadManager.INSTANCE.getInstance().close();
        } catch (IllegalStateException e) {
            // no configuration yet
        }
        // A fresh HistoryDao over the test application replaces any database handle an earlier
        // test left in DatabaseHolder.
        DatabaseHolder.instance = new HistoryDao(RuntimeEnvironment.getApplication());
        // Cleared so that no folder picked in an earlier test carries over.
        MainBrowser.downloadTreeUri = null;
        DeckTabFragment.tabs.clear();
        SecretTabFragment.tabs.clear();
        folder.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        // DocumentsProvider refuses to attach unless its info is exported, grants Uri permissions
        // and requires MANAGE_DOCUMENTS for reading and writing, so all four settings are needed
        // for create to succeed.
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // The tree is created first and stored where Front reads it, before Front takes over the
        // authority with the same info.
        Front.tree = Robolectric.buildContentProvider(Tree.class).create(info).get();
        // Clears any hook a previous test set.
        Front.onQuery = null;
        Robolectric.buildContentProvider(Front.class).create(info);
        // The tree's root document id is the folder's absolute path, matching the ids Tree hands
        // out.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.getAbsolutePath());
    }

    /**
     * Robolectric's resolver asks providers in the query form that DocumentsProvider refuses; this
     * front hands every call on to the tree in the form the platform uses.
     */
    public static class Front extends ContentProvider {
        /**
         * Set by reset before Front is created; every forwarding method dereferences it.
         */
        static Tree tree;
        /** Runs on each query, on the thread that asks. */
        public static Runnable onQuery;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The hook runs before forwarding, so a test can stall or count lookups on the
            // querying thread.
            if (onQuery != null) onQuery.run();
            // The null Bundle and null cancellation signal mean no selection, sort or cancelling;
            // the cast picks the Bundle-taking overload.
            return tree.query(uri, projection, (Bundle) null, null);
        }

        @Override
        public Bundle call(String authority, String method, String arg, Bundle extras) {
            // Creating, renaming and deleting documents arrive through call, which
            // DocumentsProvider dispatches to the matching Tree method.
            return tree.call(authority, method, arg, extras);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reading and writing a document's bytes pass through here to DocumentsProvider's
            // openFile, which ends in Tree.openDocument.
            return tree.openFile(uri, mode);
        }

        @Override
        public String getType(Uri uri) {
            return tree.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The tree is changed only through call, so the table-style write methods reject
            // everything.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    /** A document tree whose document ids are the absolute paths of the folder's files. */
    public static class Tree extends DocumentsProvider {
        /**
         * The order matches the values built in add; this is also the projection used when a
         * caller asks for none.
         */
        static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_LAST_MODIFIED,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // Returns no roots and no columns; the tests reach the tree through its tree Uri, not
            // through a root.
            return new MatrixCursor(new String[0]);
        }

        private static void add(MatrixCursor cursor, File f) {
            // Values follow COLUMNS order; every entry, file or folder, claims write, delete,
            // rename and create support.
            Object[] all = {f.getAbsolutePath(), f.lastModified(), f.getName(), f.length(),
                    f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream",
                    Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME
                            | Document.FLAG_DIR_SUPPORTS_CREATE};
            MatrixCursor.RowBuilder row = cursor.newRow();
            // RowBuilder.add by column name fills only columns the cursor has, so a narrower
            // projection simply drops the other values.
            for (int i = 0; i < COLUMNS.length; i++) row.add(COLUMNS[i], all[i]);
        }

        @Override
        public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
            File f = new File(documentId);
            // A missing file becomes FileNotFoundException, the way the other methods report
            // failure too.
            if (!f.exists()) throw new FileNotFoundException(documentId);
            MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
            add(cursor, f);
            return cursor;
        }

        @Override
        public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
            File[] files = new File(parentId).listFiles();
            // Sorting the Files orders the children by path, so listings come back in the same
            // order on every run.
            Arrays.sort(files);
            for (File f : files) add(cursor, f);
            return cursor;
        }

        @Override
        public boolean isChildDocument(String parentId, String documentId) {
            // The added slash keeps a sibling such as /d/ab from counting as a child of /d/a,
            // while any deeper descendant still counts.
            return documentId.startsWith(parentId + "/");
        }

        @Override
        public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
            // mimeType is ignored; the file is created empty under exactly the display name.
            File f = new File(parentId, displayName);
            try {
                // An existing name fails rather than being given a new name, so a test sees the
                // clash.
                if (!f.createNewFile()) throw new FileNotFoundException(f + " exists");
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return f.getAbsolutePath();
        }

        @Override
        public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
            // The target stays in the same folder; since ids are paths, the returned id differs
            // from the old one.
            File to = new File(new File(documentId).getParentFile(), displayName);
            // An existing target is refused before renameTo is tried, so nothing is overwritten.
            if (to.exists() || !new File(documentId).renameTo(to)) throw new FileNotFoundException(displayName);
            return to.getAbsolutePath();
        }

        @Override
        public void deleteDocument(String documentId) throws FileNotFoundException {
            if (!new File(documentId).delete()) throw new FileNotFoundException(documentId);
        }

        @Override
        public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
                throws FileNotFoundException {
            // parseMode turns strings such as "r", "w" or "rwt" into open flags; the cancellation
            // signal goes unused.
            return ParcelFileDescriptor.open(new File(documentId), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
