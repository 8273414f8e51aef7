/*
 * Scans QR codes with the camera and opens the decoded text in MainBrowser. On Android M and later
 * the camera permission is checked first. When it is granted, startScanner installs the scanner
 * layout and starts the camera, and setupViews places the hint and flash button. When it is
 * missing, the request result arrives in onRequestPermissionsResult, which starts the scanner or
 * shows one of two explanation dialogs. The flags scanRequested and paused link onPause and
 * onResume so the camera is stopped on pause and restarted on resume without starting twice. The
 * first decoded result hands its text to MainBrowser and closes the screen.
 */
package com.renlario.fast.web.browser;

import app.browser.ui.CameraPermissionListener;
import app.browser.ui.FlashToggleListener;
import app.browser.ui.QrCancelListener;
import app.browser.ui.QrOpenSettingsListener;
import app.browser.ui.QrFinishListener;

import app.common.AppUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.browser.menu.UrlBuilder;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QR_CodeScannerActivity extends ActivityCreator implements ZXingScannerView.ResultHandler {
    public ZXingScannerView scannerView;
    public TextView hintView;
    public FloatingActionButton flashButton;
    /**
     * Starts as "Off" on every creation; FlashToggleListener receives this activity.
     */
    public String flashMode;
    /**
     * True once a start was asked for or a running camera was stopped on pause. onResume restarts
     * the camera only while it and paused are both true.
     */
    public boolean scanRequested = false;
    /**
     * Set on every pause; cleared only when onResume restarts the scanner.
     */
    public boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flashMode = "Off";

        //check permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setupViews runs only after startScanner, because it looks up views in the scanner
            // layout that startScanner installs.
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startScanner();
                setupViews();
            } else {
                requestCameraPermission();
            }
        } else {
            // Below Android M the camera permission is granted at install time, so no runtime
            // check is made.
            startScanner();
            setupViews();
        }
    }

    //request camera permission
    public final void requestCameraPermission() {
        String[] permissions = {android.Manifest.permission.CAMERA};
        // Request code 1 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    //make status bar transparent
    public final void makeStatusBarTransparent() {
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to apply, and
        // LAYOUT_NO_LIMITS lets the camera preview extend under the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.color_transparent));
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    //start and setup the scanner
    public void startScanner() {
        // Set before the permission check, so even a denied start leaves a restart pending for the
        // next pause and resume pair.
        scanRequested = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
			if (permissionCheck == PackageManager.PERMISSION_GRANTED){
				// The layout is installed only on the first start. Later calls only re-register
				// the result handler and call startCamera() on the existing view.
				if (scannerView == null) {
					makeStatusBarTransparent();
					setContentView(R.layout.scanner_view);
					scannerView = findViewById(R.id.scanner);
					scannerView.setResultHandler(this);
					scannerView.startCamera();
				} else {
					scannerView.setResultHandler(this);
					scannerView.startCamera();
				}
			}else {
				// A permission revoked while the screen is in the background is requested again,
				// rather than starting the camera.
				requestCameraPermission();
			}
            
        } else {
            if (scannerView == null) {
                makeStatusBarTransparent();
                setContentView(R.layout.scanner_view);
                scannerView = findViewById(R.id.scanner);
                scannerView.setResultHandler(this);
                scannerView.startCamera();
            } else {
                scannerView.setResultHandler(this);
                scannerView.startCamera();
            }
        }
    }

    //check for permission results depending on if we should ask again or not
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults means the request was interrupted; no branch runs and the
            // screen stays without a scanner.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanner();
				setupViews();
				// The camera runs now, so the resume that follows the permission dialog's pause
				// must not start it a second time.
				scanRequested = false;
            }
			else if(grantResults.length > 0){
            // The rationale dialog appears only when Android says an explanation is due. Otherwise
            // the user likely chose not to be asked again, so the second dialog points to the app
            // settings instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(
                        android.Manifest.permission.CAMERA)) {
                    DialogInterface.OnClickListener okListener = new CameraPermissionListener(this);
                    DialogInterface.OnClickListener cancelListener = new QrCancelListener(this);
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setMessage("You need to allow access to camera to use the scanner");
                    builder.setPositiveButton("OK", okListener);
                    builder.setNegativeButton("Cancel", cancelListener);
					// Not cancelable, so the user must pick one of the two buttons, each handled
					// by a listener holding this activity.
					builder.setCancelable(false);
                    builder.create().show();
                } else {
                    // This dialog's buttons either open the settings screen or finish the
                    // activity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                     alertDialogBuilder.setTitle("Permission Required");
                    alertDialogBuilder.setMessage("Browser needs camera access, Please go to Permission>Camera to grant it");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Tap to open", new QrOpenSettingsListener(this));
                     alertDialogBuilder.setNegativeButton("Cancel", new QrFinishListener(this));
                     alertDialogBuilder.create();
                    alertDialogBuilder.show();
                }
            }
			}
        }
    }

    //set up other views within the activity layout
    public void setupViews() {

        // These IDs exist only in the scanner layout, so this needs startScanner to have run
        // setContentView first.
        hintView = findViewById(R.id.tex);

        flashButton = findViewById(R.id.floating);
        flashButton.setOnClickListener(new FlashToggleListener(this));

        //position the views depending on the screen size
       DisplayMetrics metrics = new DisplayMetrics();
        // Both views are placed at one fifth of the full screen height from opposite edges.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// For a height of 1920 px and a density of 3, the bottom margin is 1920/5 - 30 = 354 px.
		// The hint's top margin below is 384 px.
		int margin = (int) (height/5 - getResources().getDisplayMetrics().density * 10);
        layoutParams.setMargins(0, 0, 0, margin);
		flashButton.setLayoutParams(layoutParams);
		FrameLayout.LayoutParams hintViewParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		hintViewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		hintViewParams.setMargins(0, height/5, 0, 0);
		hintView.setLayoutParams(hintViewParams);
  
    }

    //stop scanner on pause
    @Override
    public void onPause() {
        super.onPause();

        if (scannerView != null) {
            // A pause while the permission dialog shows finds scannerView null, so scanRequested
            // stays as it was and that resume does not start a second camera.
            scannerView.stopCamera();
            scanRequested = true;
        }

        // Set even when no scanner exists, so only scanRequested decides whether onResume
        // restarts.
        paused = true;
    }

    //start scanner again on resume if it was paused
    @Override
    public void onResume() {
        super.onResume();

        // On the first resume after creation paused is false, so the camera started in onCreate is
        // not started again.
        if (paused && scanRequested) {
            startScanner();
            paused = false;
            scanRequested = false;
        }
    }

    //stop scanner before exiting
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The camera is stopped here as well because finish after a result can lead here without
        // another pause.
        if (scannerView != null) {
          scannerView.stopCamera();
        }
    }

    /**
     * A scanned code opens in the browser as the other screens hand URLs back: a "hist" intent
     * with the text made a URL, or a search.
     */
    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent(this, MainBrowser.class);
        intent.setAction("hist");
        intent.putExtra(Intent.EXTRA_TEXT, UrlBuilder.build(this, result.getText()));
        startActivity(intent);
        // Finishing after the first result stops further decoding and takes the scanner out of the
        // back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        nextActivity = MainBrowser.class;
        finish();
    }
}
