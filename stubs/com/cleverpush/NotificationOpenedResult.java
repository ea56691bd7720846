/* Stand-in for the CleverPush SDK's result of opening a notification (see CleverPush.java). */
package com.cleverpush;

public class NotificationOpenedResult {

    private final Notification notification;

    public NotificationOpenedResult(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
