/*
 * Refreshes an AlertFragment's notification list when its broadcast arrives. It does this only
 * while the app is visible and only if a fragment was given at construction. Any exception from
 * the visibility check or the reload is printed and dropped.
 */
package dev.ttx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.ttx.common.util.AppUtils;
import dev.ttx.fragment.AlertFragment;

public class NotificationReceiver extends BroadcastReceiver
{
    /**
     * Action string that AppFireBaseMessagingService broadcasts after it posts a notification.
     */
    public static final String ACTION_NAME = "NOTIFICATION_RECEIVER";

    private AlertFragment alertFragment;

    public NotificationReceiver(AlertFragment alertFragment)
    {
        this.alertFragment = alertFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            boolean isVisible = AppUtils.isAppVisible(context);

            if (isVisible && alertFragment != null)
            {
                alertFragment.getNotificationList(0, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
