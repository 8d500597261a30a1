/*
 * Stand-in for the Sina Weibo SDK's single sign-on handler (com.sina.weibo.sdk, old 2.x/3.x API;
 * served by no registry). Sign-in services are not rebuilt: authorize asks neither the Weibo app
 * nor the Weibo server. It signs the user in as this device's Weibo account: the numeric uid is
 * made once at random and kept in the SharedPreferences file "weibo_sdk", the access token is made
 * from the app key and that uid, and the token lasts 30 days. The listener gets these values on
 * the main thread; as no other activity is started, authorizeCallBack has nothing to deliver.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import java.util.Random;

public class SsoHandler {
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final WeiboAuth weiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.activity = activity;
        this.weiboAuth = weiboAuth;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sdk", Context.MODE_PRIVATE);
        long uid = prefs.getLong("uid", 0);
        if (uid == 0) {
            uid = 1000000000L + (long) (new Random().nextDouble() * 8999999999L);
            prefs.edit().putLong("uid", uid).commit();
        }
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(uid));
        values.putString("access_token", weiboAuth.getAppKey() + "-token-" + uid);
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
