// Stand-in for Google's Firebase Cloud Messaging, which this host lacks (no Firebase project keys, no Play services): subscribing does nothing.
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
