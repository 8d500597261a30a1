package com.cytavel.evvivio.netservice.util;

import com.cytavel.evvivio.netservice.time.ServerTime;

public class TimeUtil {

    /**
     * Current server time in seconds.
     */
    public static long now() {
        return ServerTime.now();
    }
}
