/*
 * Stand-in for the Sina Weibo SDK's auth settings (com.sina.weibo.sdk, old 2.x/3.x API; served by
 * no registry). It holds the app key, redirect URL and scope that SsoHandler signs in with.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}
