/*
 * Reads one barcode, either from the camera through ZXingScannerView or from text entered in
 * edtBarcode and confirmed with Enter, then returns it to the caller and finishes. Camera
 * permission is checked in onPostCreate. The views and the beep are set up only once permission is
 * granted, either at once or in onRequestPermissionsResult, and a denial finishes the activity.
 * onResume and onPause start and stop the camera when the view exists, and isActivityResumed tells
 * the permission callback whether it must start the camera itself. Every outcome goes through
 * sendResult.
 */
package dev.ttx;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;

import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.util.AppUtils;
import dev.ttx.manager.PermissionManager;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private Vibrator vibrator;
    private MediaPlayer soundPeep;
    private PermissionManager permissionManager;
    /**
     * Set in onResume and cleared in onPause.
     */
    private boolean isActivityResumed;

    private ZXingScannerView mScannerView;
    private EditText edtBarcode;


    /**
     * Acts only on Enter key-down and returns true to consume it; other keys pass through to the
     * field. The beep plays even when the field is empty, and an empty field is reported as a
     * failed scan.
     */
    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
            boolean isApplyReturn;
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                isApplyReturn = true;
                playSoundPeep();
                String barcode = edtBarcode.getText().toString();
                if (!TextUtils.isEmpty(barcode)) {
                    sendResult(barcode, true);
                } else {
                    // error
                    sendResult(null, false);
                }
                // Runs after sendResult has already set the result and asked the activity to
                // finish.
                edtBarcode.setText(null);
            } else {
                isApplyReturn = false;
            }
            return isApplyReturn;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        // Created here because checkPermission uses it in onPostCreate.
        permissionManager = new PermissionManager(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs before onResume. So when permission is already granted, the scanner
        // view exists by the time onResume starts the camera.
        checkPermission();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    private void checkPermission() {
        if (!permissionManager.isCameraPermissionGranted()) {
            // Request code 55 is the one onRequestPermissionsResult checks.
            permissionManager.requestCameraPermission(this, 55);
        } else {
            initInstance();
            initSound();
        }
    }


    /**
     * Reached only with camera permission. It sets this activity as the scanner's result handler,
     * so decodes arrive in handleResult.
     */
    private void initInstance() {
        mScannerView = findViewById(R.id.barcodeScanner);
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);


        edtBarcode = findViewById(R.id.edtBarcode);
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
        // Hides the soft keyboard 300 ms after setup.
        edtBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideKeyboard(getApplicationContext(), edtBarcode);
                    }
                });
            }
        }, 300);


    }

    /**
     * If creation fails, the error is logged and soundPeep or vibrator stays null; playSoundPeep
     * checks both before use.
     */
    private void initSound() {
        try {
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundPeep() {
        try {
            if (soundPeep != null) {
                soundPeep.start();
            }
            if (vibrator != null) {

                // On API 26 and later the VibrationEffect form is used; older versions use the
                // plain duration form. Both vibrate for 200 ms.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(200);
                }

            }

        } catch (Exception e) {
            // A failing beep or vibration is only logged, so the scan result is still sent.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        if (mScannerView != null) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPeep != null) {
            // Nulled after release so a later playSoundPeep skips the released player.
            soundPeep.release();
            soundPeep = null;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the arrays are empty when the permission request was interrupted
        if (requestCode == 55 && permissions.length > 0 && grantResults.length > 0) {
            // Only the first entry is checked. A denied camera permission closes the scanner
            // without setting a result.
            if (!TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    initInstance();
                    initSound();
                    // The camera is started here directly after setup only when the activity is
                    // already resumed; otherwise the next onResume starts it.
                    if (mScannerView != null && isActivityResumed) {
                        mScannerView.startCamera();
                    }
                }
            }
        }
    }

    @Override
    public void handleResult(Result result) {
        playSoundPeep();
        if (result != null) {
            String data = result.getText();
            if (!TextUtils.isEmpty(data)) {
                edtBarcode.setText(data);
                sendResult(data, true);
            } else {
                // error
                sendResult(null, false);
            }

        } else {
            // error
            sendResult(null, false);
        }
    }

    /**
     * Always uses RESULT_OK, so callers must read "SCAN_SUCCESS" to tell a failed scan from a good
     * one. finish makes the first result the only one.
     */
    private void sendResult(String barcode, boolean isScanSuccess) {
        Intent intent = new Intent();
        intent.putExtra("BARCODE", barcode);
        intent.putExtra("SCAN_SUCCESS", isScanSuccess);
        setResult(RESULT_OK, intent);
        finish();
    }
}
