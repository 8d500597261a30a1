/*
 * Stand-in for the Alibaba Baichuan common library's string helpers
 * (com.alibaba.baichuan.trade.common, served only from Alibaba's own repository, not by any public
 * registry).
 */
package com.alibaba.baichuan.trade.common.utils;

public class StringUtils {
    /**
     * null stays null; any other object gives its string form.
     */
    public static String obj2String(Object obj) {
        return obj == null ? null : obj.toString();
    }
}
