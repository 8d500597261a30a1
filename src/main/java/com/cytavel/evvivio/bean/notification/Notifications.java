/*
 * Pairs a list of NotificationInfo with the Paging that describes its page. Both fields are null
 * until set, and neither setter checks its input.
 */
package com.cytavel.evvivio.bean.notification;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * A page of the user's notifications.
 */
public class Notifications {
    /**
     * getNotifications returns this list itself, not a copy.
     */
    private List<NotificationInfo> notifications;
    private Paging paging;

    public Notifications() {
    }

    public List<NotificationInfo> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationInfo> notifications) {
        this.notifications = notifications;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
