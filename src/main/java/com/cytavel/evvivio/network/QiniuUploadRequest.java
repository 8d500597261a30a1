package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.QiniuUploadInfo;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * Description：上传文件到七牛云
 */

public interface QiniuUploadRequest {
    /**
     * 上传文件
     * @param path 路径
     * @param token 上传token
     * @param file 文件
     * @param callback
     */
    @Multipart
    @POST("/")
    void upload(@Part("key") String path, @Part("token") String token, @Part("file") TypedFile file, Callback<QiniuUploadInfo> callback);
}
