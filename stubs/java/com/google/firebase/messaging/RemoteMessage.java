/*
 * Stand-in for Firebase Cloud Messaging's message, whose push service needs Google's servers.
 * The message is read from the extras of the intent that delivered it: "title" and "body".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            extras = Bundle.EMPTY;
        }
        notification = new Notification(extras.getString("title"), extras.getString("body"));
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
