// Stand-in for the unserved library com.crashlytics.android (crash reporting): writes caught exceptions to the Android log.
package com.crashlytics.android;

import android.util.Log;

/**
 * Crash reporting is a hosted service; this stand-in only logs what would be reported.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /** Logs a caught exception with its stack trace. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Caught exception", throwable);
    }
}
