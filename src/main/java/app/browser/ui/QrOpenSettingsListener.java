/*
 * Dialog button listener for the QR scanner. The dialog and which arguments are not read, so every
 * button it is attached to behaves the same.
 */
package app.browser.ui;

import android.content.DialogInterface;

import app.browser.handlers.BrowserUtils;
import com.renlario.fast.web.browser.QR_CodeScannerActivity;
import com.renlario.fast.web.browser.R;

/**
 * Dialog button handler. It opens the app's settings screen, then closes the scanner with a fade
 * in and out.
 */
public final class QrOpenSettingsListener implements DialogInterface.OnClickListener {
        public final QR_CodeScannerActivity scanner;
        public QrOpenSettingsListener(QR_CodeScannerActivity scanner) {
            this.scanner = scanner;
        }
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Settings are launched before finish(), so the scanner is closed while settings are
            // shown.
            BrowserUtils.openAppSettings(scanner);
            scanner.finish();
            // overridePendingTransition must follow finish to replace the default exit animation
            // with the fade pair.
            scanner.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }
