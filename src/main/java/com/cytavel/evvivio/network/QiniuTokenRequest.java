package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.QiniuToken;

import retrofit.Callback;
import retrofit.http.POST;

/**
 * Description：七牛上传TOKEN
 */

public interface QiniuTokenRequest {
    /**
     * 七牛上传需要此TOKEN
     * @param callback
     */
    @POST("/uptoken")
    void getUpToken(Callback<ApiObject<QiniuToken>> callback);
}
