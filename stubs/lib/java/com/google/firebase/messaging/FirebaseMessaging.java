// Stand-in for Firebase Messaging (the served versions are AndroidX): keeps the topics this device subscribed to.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Push messaging is a host service; this stand-in only keeps the topics subscribed to.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** The topics subscribed to, in the order of subscription. */
    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
