/*
 * Dialog button handler that asks the system for the camera permission with request code 1, which
 * the activity's permission result callback will receive.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.QR_CodeScannerActivity;

public final class CameraPermissionListener implements DialogInterface.OnClickListener {
    public final QR_CodeScannerActivity activity;

    public CameraPermissionListener(QR_CodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.requestPermissions(
                new String[]{android.Manifest.permission.CAMERA}, 1);
    }
}
