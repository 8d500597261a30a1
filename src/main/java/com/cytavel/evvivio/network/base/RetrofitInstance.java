/*
 * Lazily builds two Retrofit RestAdapters, one for the main API host and one for the shop host,
 * and creates implementations of request interfaces from them. Both adapters are set up the same
 * way, with the OkHttp client from OkHttpInstance, logging off and an
 * HttpClientReuqestInterceptor; only the endpoint differs. Each adapter is built on first use and
 * reused for every later call, so the Context passed on later calls has no effect on it.
 */
package com.cytavel.evvivio.network.base;

import android.content.Context;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 *创建Retrofit请求接口的对象
 */
public class RetrofitInstance {
    private static RestAdapter restAdapter;
    private static RestAdapter shopRestAdapter;

    /**
     * 创建Api对象
     *
     * @param context context
     * @param clazz   请求接口接口类
     * @param <T>     接口对象类型
     * @return 返回Api对象
     */
    public static <T> T createApi(Context context, Class<T> clazz) {
        // The unlocked check avoids locking once the adapter exists, and the second check inside
        // the block stops two threads that both saw null from each building one.
        if (restAdapter == null) {
            synchronized (RetrofitInstance.class) {
                if (restAdapter == null) {
                    RestAdapter.Builder builder = new RestAdapter.Builder();
                    builder.setEndpoint(Host.Api().V2().buildURI().toString());
                    OkClient client = new OkClient(OkHttpInstance.getInstance(context));
                    builder.setClient(client);
                    // Request and response logging stays off.
                    builder.setLogLevel(RestAdapter.LogLevel.NONE);
                    builder.setRequestInterceptor(new HttpClientReuqestInterceptor(context));
                    restAdapter = builder.build();
                }
            }
        }
        // Each call creates an implementation of clazz from the one shared adapter.
        return restAdapter.create(clazz);
    }

    /**
     * 创建shop域名的请求接口对象
     *
     * @param context context
     * @param clazz   请求接口接口类
     * @param <T>     接口对象类型
     * @return 返回Api对象
     */
    public static <T> T createShopApi(Context context, Class<T> clazz) {
        if (shopRestAdapter == null) {
            synchronized (RetrofitInstance.class) {
                if (shopRestAdapter == null) {
                    RestAdapter.Builder builder = new RestAdapter.Builder();
                    builder.setEndpoint(Host.ShopApi().V2().buildURI().toString());
                    OkClient client = new OkClient(OkHttpInstance.getInstance(context));
                    builder.setClient(client);
                    builder.setLogLevel(RestAdapter.LogLevel.NONE);
                    builder.setRequestInterceptor(new HttpClientReuqestInterceptor(context));
                    shopRestAdapter = builder.build();
                }
            }
        }
        return shopRestAdapter.create(clazz);
    }
}
