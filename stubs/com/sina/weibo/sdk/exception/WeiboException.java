/*
 * Stand-in for the Sina Weibo SDK's error type (com.sina.weibo.sdk, old 2.x/3.x API; served by no
 * registry).
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
