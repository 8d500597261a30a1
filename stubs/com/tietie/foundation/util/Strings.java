/*
 * Stand-in for the private com.tietie.foundation library's string helpers (served by no registry).
 */
package com.tietie.foundation.util;

import java.security.MessageDigest;

public class Strings {

    /**
     * The MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The value of an attribute in a Set-Cookie style string ("a=b; Domain=x; Path=/"), matched
     * without regard to case, or null when the attribute is absent.
     */
    public static String findCookieProperty(String cookie, String property) {
        for (String part : cookie.split(";")) {
            int index = part.indexOf('=');
            if (index > 0 && part.substring(0, index).trim().equalsIgnoreCase(property)) {
                return part.substring(index + 1).trim();
            }
        }
        return null;
    }
}
