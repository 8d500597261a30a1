package com.cytavel.evvivio.module.notification.manager;

import com.cytavel.evvivio.bean.notification.NotificationV4;

/**
 * Holds the unread counts last fetched by the home screen's poll, so every screen shows the same
 * badges. null until the first answer arrives.
 */
public class NotificationManager2 {

    private static final NotificationManager2 instance = new NotificationManager2();

    private NotificationV4 notification;

    private NotificationManager2() {
    }

    public static NotificationManager2 getInstance() {
        return instance;
    }

    public NotificationV4 getNotification() {
        return notification;
    }

    public void setNotification(NotificationV4 notification) {
        this.notification = notification;
    }
}
