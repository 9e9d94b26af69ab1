// Stand-in for Firebase Messaging (the served versions are AndroidX): a push message as the host delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message, read from the extras the host puts in the delivering intent: "google.*" keys
 * for the message itself, "gcm.notification.*" keys for the notification part and every other
 * key as a data pair. {@link Builder} makes one the same way.
 */
public class RemoteMessage {

    private static final String KEY_TO = "google.to";
    private static final String KEY_MESSAGE_ID = "google.message_id";
    private static final String KEY_SENT_TIME = "google.sent_time";
    private static final String KEY_NOTIFICATION_TITLE = "gcm.notification.title";
    private static final String KEY_NOTIFICATION_BODY = "gcm.notification.body";
    private static final String KEY_NOTIFICATION_CLICK_ACTION = "gcm.notification.click_action";

    private final Bundle bundle;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
        for (String key : this.bundle.keySet()) {
            if (!isReservedKey(key)) {
                Object value = this.bundle.get(key);
                data.put(key, value != null ? value.toString() : null);
            }
        }
        if (this.bundle.containsKey(KEY_NOTIFICATION_TITLE)
                || this.bundle.containsKey(KEY_NOTIFICATION_BODY)
                || this.bundle.containsKey(KEY_NOTIFICATION_CLICK_ACTION)) {
            notification = new Notification(
                    this.bundle.getString(KEY_NOTIFICATION_TITLE),
                    this.bundle.getString(KEY_NOTIFICATION_BODY),
                    this.bundle.getString(KEY_NOTIFICATION_CLICK_ACTION));
        } else {
            notification = null;
        }
    }

    private static boolean isReservedKey(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.")
                || key.equals("from") || key.equals("collapse_key") || key.equals("message_type");
    }

    /** The data pairs of the message. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public String getMessageId() {
        return bundle.getString(KEY_MESSAGE_ID);
    }

    /** When the message was sent, in milliseconds since the epoch, or 0 when unknown. */
    public long getSentTime() {
        Object sentTime = bundle.get(KEY_SENT_TIME);
        if (sentTime instanceof Long) {
            return (Long) sentTime;
        }
        if (sentTime instanceof String) {
            try {
                return Long.parseLong((String) sentTime);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {
        private final String title;
        private final String body;
        private final String clickAction;

        Notification(String title, String body, String clickAction) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }
    }

    /** Makes a message as the host would deliver it; the sent time is the time of build(). */
    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        /**
         * @param to the receiver, e.g. a token or "/topics/NAME"
         */
        public Builder(String to) {
            bundle.putString(KEY_TO, to);
        }

        public Builder setMessageId(String messageId) {
            bundle.putString(KEY_MESSAGE_ID, messageId);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Replaces all data pairs. */
        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        /** Adds a notification part. */
        public Builder setNotification(String title, String body, String clickAction) {
            bundle.putString(KEY_NOTIFICATION_TITLE, title);
            bundle.putString(KEY_NOTIFICATION_BODY, body);
            bundle.putString(KEY_NOTIFICATION_CLICK_ACTION, clickAction);
            return this;
        }

        public RemoteMessage build() {
            Bundle message = new Bundle(bundle);
            for (Map.Entry<String, String> pair : data.entrySet()) {
                message.putString(pair.getKey(), pair.getValue());
            }
            message.putLong(KEY_SENT_TIME, System.currentTimeMillis());
            return new RemoteMessage(message);
        }
    }
}
