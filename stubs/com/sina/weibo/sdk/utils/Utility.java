/*
 * Stand-in for the Sina Weibo SDK's utilities (com.sina.weibo.sdk, old 2.x/3.x API; served by no
 * registry).
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
