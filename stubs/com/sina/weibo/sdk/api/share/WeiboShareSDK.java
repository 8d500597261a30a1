/*
 * Stand-in for the Sina Weibo SDK's share API factory (com.sina.weibo.sdk, old 2.x/3.x API; served
 * by no registry). The Weibo app is not reached from this build: the API it makes reports the
 * Weibo app as absent (so the app takes its web route), sends nothing, and finds no Weibo response
 * in an intent.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendRequest(BaseRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                return false;
            }
        };
    }
}
