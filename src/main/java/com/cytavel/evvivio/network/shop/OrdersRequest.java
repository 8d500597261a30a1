/*
 * Retrofit service for a user's orders: the list, order detail, gift receive and share info, and
 * the confirm, cancel and cancellation-request actions. Each is addressed by order number in the
 * path and answered asynchronously through its Callback.
 */
package com.cytavel.evvivio.network.shop;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.shop.Cancellation;
import com.cytavel.evvivio.bean.shop.Message;
import com.cytavel.evvivio.bean.shop.Order;
import com.cytavel.evvivio.bean.shop.Orders;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface OrdersRequest {

    /**
     * Every entry in params is added to the query string, so the caller chooses the paging or
     * filter keys rather than this interface.
     */
    @GET("/orders")
    void requestOrders(@QueryMap Map<String,String> params, Callback<ApiObject<Orders>> cb);

    @GET("/orders/{order_no}")
    void requestOrder(@Path("order_no") String orderNo, Callback<ApiObject<Order>> cb);

    @GET("/orders/{order_no}/gifts")
    void requestGiftReceiveInfo(@Path("order_no") String orderNo, Callback<ApiObject<ShopReceiveInfo>> cb);

    /**
     * Only the share call carries a body, and remark is its one form field.
     */
    @FormUrlEncoded
    @POST("/orders/{order_no}/gifts/share")
    void requestGiftShareInfo(@Path("order_no") String orderNo, @Field("remark") String remark, Callback<ApiObject<ShareBean>> cb);

    /**
     * Confirm returns a bare ApiObject, while cancel and apply_for_cancellation parse typed
     * payloads.
     */
    @POST("/orders/{order_no}/confirm")
    void requestConfirmOrder(@Path("order_no") String orderNo, Callback<ApiObject> cb);

    @POST("/orders/{order_no}/cancel")
    void requestCancelOrder(@Path("order_no") String orderNo, Callback<ApiObject<Message>> cb);

    @POST("/orders/{order_no}/apply_for_cancellation")
    void requestCancellation(@Path("order_no") String orderNo, Callback<ApiObject<Cancellation>> cb);

}
