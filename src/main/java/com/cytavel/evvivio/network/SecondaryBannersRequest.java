/*
 * Declares one Retrofit GET that fetches secondary banners, adding each options entry as a query
 * parameter and delivering the ApiObject result asynchronously to the callback.
 */
package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.SecondaryBanners;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface SecondaryBannersRequest {
    /**
     * 获取二级推广图
     * @param options 查询参数
     * @param callback
     */
    @GET("/secondary_banners")
    void requestSecondaryBanners(@QueryMap Map<String,String> options, Callback<ApiObject<SecondaryBanners>> callback);
}
