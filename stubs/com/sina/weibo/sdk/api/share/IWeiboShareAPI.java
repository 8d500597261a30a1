/*
 * Stand-in for the Sina Weibo SDK's share API interface (com.sina.weibo.sdk, old 2.x/3.x API;
 * served by no registry).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(BaseRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
