/*
 * Stand-in for the Sina Weibo SDK's share response (com.sina.weibo.sdk, old 2.x/3.x API; served by
 * no registry).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String reqPackageName;
}
