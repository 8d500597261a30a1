package com.cytavel.evvivio.netservice.path;

/**
 * Paths that callers hand to the services themselves. They are relative, so Retrofit resolves
 * them against the current API host.
 */
public class ApiPaths {

    private static final String NOTIFICATION_UNREAD_COUNT = "v4/notifications/unread_count";

    /**
     * Unread counts for a visitor who is not signed in: only the system notifications count.
     */
    public static String notificationUrl() {
        return notificationUrl(true);
    }

    public static String notificationUrl(boolean systemOnly) {
        return systemOnly ? NOTIFICATION_UNREAD_COUNT + "?system_only=1" : NOTIFICATION_UNREAD_COUNT;
    }
}
