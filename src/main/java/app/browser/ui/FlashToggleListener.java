/*
 * Toggles the QR scanner's flashlight on each click. It keeps flashMode, the scanner view's flash
 * and the button tint in step with each other.
 */
package app.browser.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.renlario.fast.web.browser.QR_CodeScannerActivity;
import com.renlario.fast.web.browser.R;

public final class FlashToggleListener implements View.OnClickListener {
        public final QR_CodeScannerActivity scanner;
        public FlashToggleListener(QR_CodeScannerActivity scanner) {
            this.scanner = scanner;
        }
        @Override
        public final void onClick(View v) {
            // flashMode is compared with the strings "Off" and "On". Any other value matches
            // neither branch, so the click then does nothing.
            if (scanner.flashMode.equals("Off")) {
                scanner.scannerView.setFlash(true);
                // Both branches set the same drawable, so only the colour filter shows which state
                // is active.
                scanner.flashButton.setColorFilter(Color.parseColor("#ff3c8cf0"), PorterDuff.Mode.SRC_IN);
                scanner.flashButton.setImageResource(R.drawable.flashlight_24);
                scanner.flashMode = "On";
            } else if (scanner.flashMode.equals("On")) {
                scanner.scannerView.setFlash(false);
                scanner.flashButton.setColorFilter(Color.parseColor("#717171"), PorterDuff.Mode.SRC_IN);
                scanner.flashButton.setImageResource(R.drawable.flashlight_24);
                scanner.flashMode = "Off";
            }
        }
    }
