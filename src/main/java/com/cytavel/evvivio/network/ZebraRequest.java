package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.zebra.ZebraCodeState;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Plain QR codes are bound with PUT on /qrcodes and polled at the same path. Secret QR codes and
 * barcodes are bound with POST and polled at a separate /status path. The password goes in the
 * query string for status checks and in the form body for binds. widget_json is a JSON string such
 * as ZebraCodeParam.createWidgetJson builds. Bind responses are typed as Object, not ApiObject.
 */
public interface ZebraRequest {

    /**
     * 是否成功
     * @param qrcodeSn QrCode标志码
     * @param password 口令
     * @param callback 回调
     */
    @GET("/qrcodes/{qrcode_sn}")
    void qrcodeStatus(@Path("qrcode_sn") String qrcodeSn,
                      @Query("password") String password,
                      Callback<ApiObject<ZebraCodeState>> callback);

    /**
     * 绑定二维码
     * @param qrcodeSn
     * @param widgetJson
     * @param password
     * @param callback
     */
    @FormUrlEncoded
    @PUT("/qrcodes/{qrcode_sn}")
    void qrcodePut(@Path("qrcode_sn") String qrcodeSn,
                   @Field("widget_json") String widgetJson,
                   @Field("password") String password,
                   Callback<Object> callback);


    /**
     * 绑定敏感信息二维码
     * @param qrcodeSn
     * @param widgetJson
     * @param password
     * @param callback
     */
    @FormUrlEncoded
    @POST("/secret_qrcodes/{qrcode_sn}")
    void secretQrCodePost(@Path("qrcode_sn") String qrcodeSn,
                              @Field("widget_json") String widgetJson,
                              @Field("password") String password,
                              Callback<Object> callback);

    /**
     * 查询敏感信息二维码是否绑定成功
     * @param qrcodeSn
     * @param password
     * @param callback
     */
    @GET("/secret_qrcodes/{qrcode_sn}/status")
    void secretQrCodeStatus(@Path("qrcode_sn") String qrcodeSn,
                            @Query("password") String password,
                            Callback<ApiObject<ZebraCodeState>> callback);

    /**
     * 绑定敏感信息条形码
     * @param barcodeSn
     * @param widgetJson
     * @param password
     * @param callback
     */
    @FormUrlEncoded
    @POST("/secret_barcodes/{barcode_sn}")
    void secretBarCodePost(@Path("barcode_sn") String barcodeSn,
                          @Field("widget_json") String widgetJson,
                          @Field("password") String password,
                          Callback<Object> callback);

    /**
     * 查询敏感信息条形码是否绑定成功
     * @param barcodeSn
     * @param password
     * @param callback
     */
    @GET("/secret_barcodes/{barcode_sn}/status")
    void secretBarCodeStatus(@Path("barcode_sn") String barcodeSn,
                            @Query("password") String password,
                            Callback<ApiObject<ZebraCodeState>> callback);
}
