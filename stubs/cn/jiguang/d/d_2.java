/*
 * Stand-in for JPush core's logger (obfuscated cn.jiguang.d.d, written d_2 by the decompiler;
 * not served by any registry). cn/jiguang/service/Protocol.java logs through d_2.i(tag, message).
 */
package cn.jiguang.d;

import android.util.Log;

public class d_2 {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
