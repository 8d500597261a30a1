/*
 * Lazily creates one shared OkHttp 2 client with a 15-second connect timeout and a 30-second read
 * timeout. The synchronized getter makes concurrent first calls receive the same instance.
 */
package com.cytavel.evvivio.network.base;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The one OkHttp 2 client the older version's Retrofit 1 interfaces share.
 */
public class OkHttpInstance {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance(Context context) {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
        }
        return client;
    }
}
