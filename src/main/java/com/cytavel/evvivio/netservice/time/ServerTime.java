package com.cytavel.evvivio.netservice.time;

import java.util.Date;

/**
 * The server's clock, kept from the Date header of the last answer (ApiService records it), so
 * times saved by the app follow the server rather than the device.
 */
public class ServerTime {

    private static long offsetMillis;

    public static void sync(Date serverDate) {
        if (serverDate != null) {
            offsetMillis = serverDate.getTime() - System.currentTimeMillis();
        }
    }

    /**
     * Server time in seconds, like the timestamps in the server's JSON.
     */
    public static long now() {
        return (System.currentTimeMillis() + offsetMillis) / 1000;
    }
}
