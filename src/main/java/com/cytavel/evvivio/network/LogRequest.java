/*
 * Declares Retrofit calls for uploading an EventPackage as JSON and fetching the client IP; each
 * call is asynchronous and reports its result through its Callback.
 */
package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.EventPackage;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * @Description: 日志相关接口（数据上传，IP获取）
 */
public interface LogRequest {

	/**
	 * appKey and sign travel as the X-LWS-Id and X-LWS-Sign headers, while the package body is
	 * serialized by the adapter's converter.
	 */
	@Headers({"Content-Type: application/json"})
	@POST("/tracker/collects")
	void sendLog(@Header("X-LWS-Id") String appKey,
				  @Header("X-LWS-Sign") String sign,
				  @Body EventPackage eventPackage,
				  Callback<ApiObject> callback);


	/**
	 * Same request as sendLog with the added dev=1 query parameter.
	 */
	@Headers({"Content-Type: application/json"})
	@POST("/tracker/collects?dev=1")
	void sendLogDebug(@Header("X-LWS-Id") String appKey,
					   @Header("X-LWS-Sign") String sign,
					   @Body EventPackage eventPackage,
					   Callback<ApiObject> callback);

	@Headers({"Content-Type: application/json"})
	@GET("/api/ip")
	void getIp(Callback<ApiObject<Object>> callback);

}
