package dev.ttx.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import dev.ttx.common.Controller;

/**
 * Runtime permission checks and requests for one screen. Results come back to that activity's
 * onRequestPermissionsResult.
 */
public class PermissionManager {

    public static final int REQUEST_CODE_PERMISSION_STORAGE = 54;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private final Activity activity;
    private boolean storagePermissionRequested;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * When storage access is missing, asks for it (once per manager, so a refusal is not asked
     * again on every resume) and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        if (!storagePermissionRequested) {
            storagePermissionRequested = true;
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_PERMISSION_STORAGE);
        }
        return false;
    }

    /**
     * Creates the app folders as soon as storage access is granted.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE && isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Controller.initialAppDirectory();
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
