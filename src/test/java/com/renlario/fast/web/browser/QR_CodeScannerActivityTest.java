/*
 * Checks the QR scanner both from the browser's side and on its own. The first test follows the
 * Intent the toolbar button starts into a scanner that Robolectric builds, feeds it a decoded
 * Result and returns the scanner's Intent to the browser by calling onNewIntent and onResume
 * itself. The second drives the scanner through its ActivityController to check that a grant
 * arriving while paused yields one camera preview that survives the next resume.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The toolbar's QR button opens the scanner, and a scanned text opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class QR_CodeScannerActivityTest {

    @Test
    public void scannedTextOpensInTheBrowser() throws Exception {
        MainBrowser browser = Pages.start();
        browser.qrScanButton.performClick();
        Intent scan = shadowOf(browser).getNextStartedActivity();
        assertEquals(QR_CodeScannerActivity.class.getName(), scan.getComponent().getClassName());

        QR_CodeScannerActivity scanner = Robolectric.buildActivity(QR_CodeScannerActivity.class, scan).setup().get();
        scanner.handleResult(new Result("example.org/menu", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainBrowser.class.getName(), result.getComponent().getClassName());

        browser.onNewIntent(result);
        browser.onResume();
        assertEquals("https://example.org/menu", browser.currentTab.getWebUrl());
    }

    @Test
    public void aGrantFromThePermissionDialogStartsTheCameraOnce() throws Exception {
        ActivityController<QR_CodeScannerActivity> controller = Robolectric.buildActivity(QR_CodeScannerActivity.class).setup();
        QR_CodeScannerActivity scanner = controller.get();
        // The system's permission dialog pauses the scanner; the grant arrives before it resumes.
        controller.pause();
        // Granted in the shadow too, so a later permission check sees CAMERA as granted, as it
        // would after the system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Downloads.await(() -> scanner.scannerView.getChildCount() > 0);
        View preview = scanner.scannerView.getChildAt(0);
        controller.resume();
        Start.settle(500);
        // Identity, not count: a preview view built again on resume would fail this.
        assertSame(preview, scanner.scannerView.getChildAt(0));
        controller.pause().stop().destroy();
    }
}
