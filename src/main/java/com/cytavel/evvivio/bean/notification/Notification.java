/*
 * Wraps a single int count with a getter and a setter, and the count starts at 0.
 */
package com.cytavel.evvivio.bean.notification;

/**
 * The number of unread notifications.
 */
public class Notification {
    private int count;

    public Notification() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
