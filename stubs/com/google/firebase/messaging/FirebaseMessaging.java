/* Plain stand-in for Firebase Cloud Messaging, which can't be had here: topics are only remembered. */
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns nothing here, whereas Firebase returns a Task<Void>.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
