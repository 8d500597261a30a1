/*
 * Stand-in for the Sina Weibo SDK's multi-part message (com.sina.weibo.sdk, old 2.x/3.x API;
 * served by no registry).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
