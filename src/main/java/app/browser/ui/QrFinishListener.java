/*
 * Closes the QR scanner activity on any dialog button. The fade-in/fade-out pair is set after
 * finish() so the exit uses those animations.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.QR_CodeScannerActivity;
import com.renlario.fast.web.browser.R;

public final class QrFinishListener implements DialogInterface.OnClickListener {
        public final QR_CodeScannerActivity scanner;
        public QrFinishListener(QR_CodeScannerActivity scanner) {
            this.scanner = scanner;
        }
        @Override
        public final void onClick(DialogInterface dialog, int which){
            scanner.finish();
            scanner.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }
