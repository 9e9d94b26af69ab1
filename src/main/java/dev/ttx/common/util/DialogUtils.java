package dev.ttx.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import dev.ttx.R;

/**
 * App-wide dialogs: one progress dialog and one alert or confirm dialog are tracked at a time. Show
 * them from the UI thread with an activity context. Alerts and confirms are not cancelable, so a
 * button always closes them; a null listener just closes the dialog.
 */
public final class DialogUtils {

    private static ProgressDialog progressDialog;
    private static AlertDialog alertOrConfirmDialog;

    private DialogUtils() {
    }

    /**
     * A DialogInterface click listener that runs onOneClick once and ignores further taps for one
     * second.
     */
    public static abstract class OnOneClickListener implements DialogInterface.OnClickListener {

        private static final long CLICK_GUARD_MILLIS = 1000;

        /**
         * -1 until the first tap, so the first tap always passes whatever the clock reads.
         */
        private long lastClickTime = -1;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime >= 0 && now - lastClickTime < CLICK_GUARD_MILLIS) {
                return;
            }
            lastClickTime = now;
            onOneClick(dialog, which);
        }

        public abstract void onOneClick(DialogInterface dialog, int which);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        showAlertDialog(context, title, message, null);
    }

    public static void showAlertDialog(Context context, String title, String message, OnOneClickListener okListener) {
        showAlertDialog(context, title, message, context.getString(R.string.ok), okListener);
    }

    /**
     * A null or empty title shows no title.
     */
    public static void showAlertDialog(Context context, String title, String message, String okText, OnOneClickListener okListener) {
        if (isFinishing(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, okListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        alertOrConfirmDialog = builder.show();
    }

    public static void showConfirmDialog(Context context, String message, OnOneClickListener yesListener, OnOneClickListener noListener,
                                         String yesText, String noText) {
        showConfirmDialog(context, null, message, yesListener, noListener, yesText, noText);
    }

    /**
     * A null or empty title shows no title.
     */
    public static void showConfirmDialog(Context context, String title, String message, OnOneClickListener yesListener,
                                         OnOneClickListener noListener, String yesText, String noText) {
        if (isFinishing(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yesText, yesListener)
                .setNegativeButton(noText, noListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        alertOrConfirmDialog = builder.show();
    }

    public static boolean isAlertOrConfirmDialogShowing() {
        return alertOrConfirmDialog != null && alertOrConfirmDialog.isShowing();
    }

    /**
     * Replaces any progress dialog still showing.
     */
    public static void showProgressDialog(Context context, String title, String message, boolean cancelable) {
        dismissProgressDialog();
        if (isFinishing(context)) {
            return;
        }
        progressDialog = ProgressDialog.show(context, title, message, true, cancelable);
    }

    /**
     * Safe from any thread; does nothing when no progress dialog is showing.
     */
    public static void setProgressDialogMessage(final String message) {
        final ProgressDialog dialog = progressDialog;
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.setMessage(message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage(message);
                }
            });
        }
    }

    public static boolean isProgressDialogVisible() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Safe to call when nothing is showing, or when the dialog's activity is already gone.
     */
    public static void dismissProgressDialog() {
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already detached with its activity.
            }
        }
    }

    private static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
