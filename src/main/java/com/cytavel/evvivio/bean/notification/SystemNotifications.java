/*
 * Pairs a list of SystemNotification with the Paging that describes the page. Both fields are null
 * until set.
 */
package com.cytavel.evvivio.bean.notification;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

public class SystemNotifications {
    /**
     * The getter returns this list object itself.
     */
    private List<SystemNotification> notifications;
    private Paging paging;

    public SystemNotifications() {
    }

    public List<SystemNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<SystemNotification> notifications) {
        this.notifications = notifications;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
