/*
 * Stand-in for the Alibaba Baichuan common library's logger (com.alibaba.baichuan.trade.common,
 * served only from Alibaba's own repository, not by any public registry). Writes to
 * android.util.Log.
 */
package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

public class AlibcLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
