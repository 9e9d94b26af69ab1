// Stand-in for the unserved library com.frosquivel.magicalcamera: runs an action once its runtime permission is granted.
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions on behalf of the camera helper. An action waits until its
 * permission is granted; the activity hands the answer in through
 * {@link #permissionResult(int, String[], int[])}.
 */
public class MagicalPermissions {

    /** Request code of the permission requests made here. */
    public static final int REQUEST_PERMISSIONS = 0x4D43;

    private final Activity activity;
    private final Map<String, Runnable> pendingActions = new HashMap<>();

    /**
     * @param permissions every permission the helper may ask for; each action asks only for the
     *                    one it needs
     */
    public MagicalPermissions(Activity activity, String[] permissions) {
        this.activity = activity;
    }

    /**
     * Runs the action now when the permission is granted, otherwise asks for it and runs the
     * action once it is granted.
     */
    public void askPermissions(Runnable action, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        pendingActions.put(permission, action);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSIONS);
    }

    /**
     * Runs the waiting actions whose permissions were granted and drops those that were denied.
     * Answers to other request codes are ignored.
     */
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || permissions == null || grantResults == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Runnable action = pendingActions.remove(permissions[i]);
            if (action != null && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                action.run();
            }
        }
    }
}
