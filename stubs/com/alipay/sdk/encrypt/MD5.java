/*
 * Stand-in for the Alipay SDK's MD5 helper (com.alipay.sdk.encrypt, served by no public registry;
 * a(..) is the SDK's own obfuscated name). a(text) gives the MD5 digest of the text's UTF-8 bytes
 * as 32 lower-case hex digits.
 */
package com.alipay.sdk.encrypt;

import java.security.MessageDigest;

public class MD5 {
    public static String a(String text) {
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
}
