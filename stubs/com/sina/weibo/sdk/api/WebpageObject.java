/*
 * Stand-in for the Sina Weibo SDK's web page message part (com.sina.weibo.sdk, old 2.x/3.x API;
 * served by no registry).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String actionUrl;
    public String defaultText;
}
