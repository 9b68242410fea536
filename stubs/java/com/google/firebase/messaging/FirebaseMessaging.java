/*
 * Stand-in for Firebase Cloud Messaging's client, whose push service needs Google's servers.
 * Subscribing only remembers the topic and returns a completed task; messages reach the app as
 * intents to its FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    /** The topic subscribed to most recently. */
    private String topic;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        this.topic = topic;
        return Tasks.forResult(null);
    }
}
