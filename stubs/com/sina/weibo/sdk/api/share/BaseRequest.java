/*
 * Stand-in for the Sina Weibo SDK's base share request (com.sina.weibo.sdk, old 2.x/3.x API;
 * served by no registry).
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
