/*
 * Stand-in for the Sina Weibo SDK's share handler interfaces (com.sina.weibo.sdk, old 2.x/3.x API;
 * served by no registry).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
