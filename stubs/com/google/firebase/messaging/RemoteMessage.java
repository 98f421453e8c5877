/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message held in a Bundle. The
 * notification part travels under the "gcm.notification." keys; every other String extra that is
 * not a "google." or "gcm." key, "from", "message_type" or "collapse_key" is the sender's data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new ArrayMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /**
     * Always returns an object, even without notification keys; the real class then returns null.
     */
    public Notification getNotification() {
        return new Notification(bundle);
    }

    public static class Notification {
        public final String title;
        public final String body;

        Notification(Bundle bundle) {
            title = bundle.getString("gcm.notification.title");
            body = bundle.getString("gcm.notification.body");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
