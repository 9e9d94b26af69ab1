package dev.ttx.common.util;

import android.content.Context;

import java.text.NumberFormat;

/**
 * Number formatting set up for the device locale at start-up.
 */
public final class NumberUtils {

    private static NumberFormat numberFormat;

    private NumberUtils() {
    }

    public static void initial(Context context) {
        numberFormat = NumberFormat.getNumberInstance(context.getResources().getConfiguration().locale);
    }
}
