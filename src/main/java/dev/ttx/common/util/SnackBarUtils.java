package dev.ttx.common.util;

import android.app.Activity;
import android.support.design.widget.Snackbar;

/**
 * Shows a Snackbar over the activity's content view.
 */
public final class SnackBarUtils {

    private SnackBarUtils() {
    }

    /**
     * duration is Snackbar.LENGTH_SHORT, LENGTH_LONG or LENGTH_INDEFINITE.
     */
    public static void showSnackBar(Activity activity, String message, int duration) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, duration).show();
    }
}
