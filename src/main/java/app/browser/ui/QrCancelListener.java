/*
 * Dialog button handler that finishes the QR scanner whichever button was pressed. The fade
 * animation is set right after finish() so it applies to this exit.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.QR_CodeScannerActivity;
import com.renlario.fast.web.browser.R;

public final class QrCancelListener implements DialogInterface.OnClickListener {
        public final QR_CodeScannerActivity scanner;
        public QrCancelListener(QR_CodeScannerActivity scanner) {
            this.scanner = scanner;
        }
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            scanner.finish();
            scanner.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }
