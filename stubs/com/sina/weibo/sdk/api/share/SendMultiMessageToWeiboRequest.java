/*
 * Stand-in for the Sina Weibo SDK's multi-message share request (com.sina.weibo.sdk, old 2.x/3.x
 * API; served by no registry).
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
