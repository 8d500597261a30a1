package com.cytavel.evvivio.util;

import android.util.Log;

/**
 * The older version's error log.
 */
public class CommonLog {

    private static final String TAG = "EvviVio";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
