/*
 * Handles Firebase Cloud Messaging messages that arrive while a user is logged in. Each message is
 * first stored locally as an unopened notification, with its data pairs as JSON, which also
 * updates the badge count; then it is shown as a system notification. When the click action is
 * OPEN_PACJOB_DETAIL and the data holds PACJOB_ID, tapping the notification opens
 * PacJobDetailActivity with every data pair and the message id as extras. After posting, a
 * NotificationReceiver.ACTION_NAME broadcast lets a visible alert screen reload its list.
 */
package dev.ttx.service.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.data.NotificationData;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.UserManager;
import dev.ttx.receiver.NotificationReceiver;

import java.util.Map;
import java.util.Objects;

public class AppFireBaseMessagingService extends FirebaseMessagingService
{
    /**
     * Values compared with the notification's click action; only CLICK_ACTION_PACJOB_DETAIL leads
     * to a tap intent.
     */
    public static final String CLICK_ACTION_VEHICLE_MAP = "OPEN_VEHICLE_MAP";
    public static final String CLICK_ACTION_PACJOB_DETAIL = "OPEN_PACJOB_DETAIL";

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        try
        {
            // Normally, we don't save notifications when we aren't logged in.
            if (UserManager.getInstance().isLoggedIn())
            {
                // Storing before posting means the database row already exists when the refresh
                // broadcast goes out. A message without a notification part is not stored.
                saveNotificationData(remoteMessage);
                sendNotification(remoteMessage.getMessageId(), notification, data);
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    private void sendNotification(String messageId, RemoteMessage.Notification notification, Map<String, String> data)
    {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setTicker(notification.getBody())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentInfo(notification.getTitle())
                .setLargeIcon(icon)
                .setColor(getColor(R.color.colorPrimary))
                .setLights(Color.GREEN, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.ic_launcher);

        // A non-empty click action that gives no intent, such as another action or a missing
        // PACJOB_ID, passes a null PendingIntent to setContentIntent as is.
        if (BeanUtils.isNotEmpty(notification.getClickAction()))
        {
            PendingIntent pendingIntent = getPendingIntentFromClickAction(messageId, notification, data);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try
        {
            if (notificationManager != null)
            {
                // The id is the current time in milliseconds cut to its low 32 bits by intValue,
                // so each notification gets its own id and does not replace earlier ones, unless
                // two arrive in the same millisecond.
                notificationManager.notify(Long.valueOf(DateUtils.getCurrentTimeInMillis()).intValue(), notificationBuilder.build());
            }

            // This is for update alert Fragment notification list!
            Intent intent = new Intent(NotificationReceiver.ACTION_NAME);
            // The broadcast is sent even when no NotificationManager is available.
            getApplicationContext().sendBroadcast(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the tap action for a click action. It returns null unless the action is
     * OPEN_PACJOB_DETAIL and the data has a non-empty PACJOB_ID.
     */
    private PendingIntent getPendingIntentFromClickAction(String messageId, RemoteMessage.Notification notification, Map<String, String> data)
    {
        PendingIntent pendingIntent = null;

        String clickAction = notification.getClickAction();
        if (clickAction != null)
        {
            Bundle bundle = new Bundle();
            // Every data pair is copied into the extras for the opened screen, with the message id
            // that marks the stored row opened.
            for (Map.Entry<String, String> pair : data.entrySet())
            {
                bundle.putString(pair.getKey(), pair.getValue());
            }
            bundle.putString("google.message_id", messageId);

            // Any other click action, including OPEN_VEHICLE_MAP, matches no case and leaves the
            // result null.
            switch (clickAction)
            {
                case CLICK_ACTION_PACJOB_DETAIL:
                {
                    String pacJobId = data.get("PACJOB_ID");
                    if (!TextUtils.isEmpty(pacJobId))
                    {
                        Intent intent = new Intent(this, PacJobDetailActivity.class);
                        intent.putExtras(bundle);
                        // FLAG_ONE_SHOT lets the PendingIntent be sent only once. The request code
                        // is the message's own, so a later message does not get this one's extras.
                        pendingIntent = PendingIntent.getActivity(this, Objects.hashCode(messageId), intent, PendingIntent.FLAG_ONE_SHOT);
                    }
                }
                break;
            }
        }

        return pendingIntent;
    }

    /**
     * Copies the message into a NotificationData row for the current user, inserts it and then
     * updates the badge count. Any exception, including one from parsing TYPE, is printed, and in
     * that case the row is not inserted.
     */
    private void saveNotificationData(RemoteMessage remoteMessage)
    {
        try
        {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null)
            {
                NotificationData notificationData = new NotificationData();
                // The sent time comes from the message and the received time from the device
                // clock, so the row keeps both.
                notificationData.setSentTime(remoteMessage.getSentTime());
                notificationData.setReceivedTime(DateUtils.getCurrentTimeInMillis());
                notificationData.setTitle(notification.getTitle());
                notificationData.setDetail(notification.getBody());
                notificationData.setClickAction(notification.getClickAction());
                notificationData.setMessageId(remoteMessage.getMessageId());
                notificationData.setUsername(UserManager.getInstance().getUser());
                // 0 marks the row as not yet opened.
                notificationData.setIsOpened(0);
                if (remoteMessage.getData() != null)
                {
                    // TYPE must hold an integer: a value like "2" becomes type 2, and if TYPE is
                    // missing, parseInt(null) throws NumberFormatException.
                    notificationData.setType(Integer.parseInt(remoteMessage.getData().get("TYPE")));

                    Gson gson = new Gson();
                    // The whole data map is kept as one JSON object string, for example
                    // {"TYPE":"2","PACJOB_ID":"15"}.
                    String pairedData = gson.toJson(remoteMessage.getData());

                    notificationData.setPairedData(pairedData);
                }

                DbQueriesManager.getInstance().insertNotificationData(notificationData);

                DataUtils.updateBadgeCount();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
