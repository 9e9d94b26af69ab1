package dev.ttx.common.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that forwards a tap to onOneClick and ignores further taps for one second, so
 * a double tap cannot start the same action twice.
 */
public abstract class OnOneClickListener implements View.OnClickListener {

    private static final long CLICK_GUARD_MILLIS = 1000;

    /**
     * -1 until the first tap, so the first tap always passes whatever the clock reads.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < CLICK_GUARD_MILLIS) {
            return;
        }
        lastClickTime = now;
        onOneClick(v);
    }

    public abstract void onOneClick(View v);
}
