/*
 * Hands out Retrofit services for the older shop screens. Most accessors call ApiService.create,
 * so they share its API-host Retrofit, OkHttp client, cookies and main-thread delivery, and each
 * call returns a new proxy. The Taobao service gets its own Retrofit, built once through
 * ApiService.build on the Taobao host from ServerEnvConfig but on that same client. Several nested
 * interfaces repeat routes of ApiService's interfaces under other names or result types; they are
 * separate types, so ApiClient.OrderService and ApiService.OrderService do not mix.
 */
package com.cytavel.evvivio.netservice;

import android.content.Context;

import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.bean.TBSearch;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.Cancellation;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.bean.shop.Order;
import com.cytavel.evvivio.bean.shop.Orders;
import com.cytavel.evvivio.bean.shop.ShopItem;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;
import com.cytavel.evvivio.bean.shopcart.Cart;
import com.cytavel.evvivio.bean.shopcart.CartApiObject;
import com.cytavel.evvivio.module.config.local.impl.ServerEnvConfig;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The services of the older shop screens (same server and client as ApiService), plus the Taobao
 * H5 search.
 */
public class ApiClient {

    /**
     * Set on first use inside getTaobaoService under the class lock and reused after that, so the
     * Taobao host is read only once.
     */
    private static Retrofit taobaoRetrofit;

    /**
     * The Context matters only while ApiService has no Retrofit yet: it then picks the API host
     * and creates the cookie jar from its application context.
     */
    public static OrderDetailApi create(Context context) {
        return ApiService.create(context, OrderDetailApi.class);
    }

    public static CartService getCartService(Context context) {
        return ApiService.create(context, CartService.class);
    }

    public static ShopService getShopService(Context context) {
        return ApiService.create(context, ShopService.class);
    }

    public static CheckoutApi getCheckoutApi(Context context) {
        return ApiService.create(context, CheckoutApi.class);
    }

    public static ShareApi getShareApi(Context context) {
        return ApiService.create(context, ShareApi.class);
    }

    public static CouponService getCouponService(Context context) {
        return ApiService.create(context, CouponService.class);
    }

    public static FavouriteService getFavouriteService(Context context) {
        return ApiService.create(context, FavouriteService.class);
    }

    public static OrderService getOrderService(Context context) {
        return ApiService.create(context, OrderService.class);
    }

    /**
     * Locks ApiClient's class, not ApiService's; ApiService.build still takes ApiService's lock
     * inside client(), so the shared OkHttp client is not built twice at once.
     */
    public static synchronized TaobaoService getTaobaoService(Context context) {
        if (taobaoRetrofit == null) {
            taobaoRetrofit = ApiService.build(context, ServerEnvConfig.getInstance(context).getTaobaoHost());
        }
        return taobaoRetrofit.create(TaobaoService.class);
    }

    /**
     * Delegates to ApiService.parseBody: null for a null body, a read failure or JSON that does
     * not fit the type, and the body can still be read afterwards.
     */
    public static <T> T parse(Class<T> type, ResponseBody body) {
        return ApiService.parseBody(type, body);
    }

    public interface OrderDetailApi {

        @GET("v2/orders/{order_no}")
        Observable<BaseResult<Order>> getOrderDetail(@Path("order_no") String orderNo);

        @GET("v2/orders/{order_no}/gifts")
        Observable<BaseResult<ShopReceiveInfo>> getShopReceiveInfo(@Path("order_no") String orderNo);

        @POST("v2/orders/{order_no}/apply_for_cancellation")
        Observable<BaseResult<Cancellation>> getCancellation(@Path("order_no") String orderNo);

        @POST("v2/orders/{order_no}/cancel")
        Observable<BaseResult<Object>> cancelOrder(@Path("order_no") String orderNo);
    }

    public interface CartService {

        /**
         * Read as a CartApiObject envelope, not BaseResult; same route and type as
         * ApiService.Api.getCartApi.
         */
        @GET("v2/cart")
        Observable<CartApiObject<Cart>> getCart();
    }

    public interface ShopService {

        @GET("v2/shop_items/{item_id}")
        Observable<BaseResult<ShopItem>> getItem(@Path("item_id") String itemId);
    }

    public interface CheckoutApi {

        @FormUrlEncoded
        @POST("v2/checkout/coupons")
        Observable<BaseResult<Coupons>> getCheckoutCoupons(@Field("skus") String skus);

        /**
         * Same route as ApiService.Api.checkout and ShopApi.checkoutsAsserts with a different
         * field set (orders instead of gifts and amounts); Retrofit leaves a field out when its
         * argument is null.
         */
        @FormUrlEncoded
        @POST("v2/checkout/asserts")
        Observable<AssertApiObject<Asserts>> checkout(@Field("address_id") String addressId,
                                                      @Field("ship_district_id") String districtId,
                                                      @Field("ship_street") String street,
                                                      @Field("ship_zip_code") String zipCode,
                                                      @Field("skus") String skus,
                                                      @Field("coupons") String coupons,
                                                      @Field("type") String type,
                                                      @Field("orders") String orders);
    }

    public interface ShareApi {

        @FormUrlEncoded
        @POST("v2/orders/{order_no}/gifts/share")
        Observable<BaseResult<ShareBean>> getPresentShare(@Path("order_no") String orderNo, @Field("remark") String remark);
    }

    public interface CouponService {

        /**
         * Retrofit throws when the query map is null or holds a null key or value, so callers drop
         * such entries first.
         */
        @GET("v2/coupons")
        Observable<BaseResult<CouponsInfo>> getCoupons(@QueryMap Map<String, String> params);
    }

    public interface FavouriteService {

        @GET("v2/favorite_lists/{list_id}/items")
        Observable<BaseResult<ItemsMixWrapper>> getFavouriteItems(@Path("list_id") String listId, @QueryMap Map<String, String> params);
    }

    public interface OrderService {

        @GET("v2/orders")
        Observable<BaseResult<Orders>> getOrders(@QueryMap Map<String, String> params);

        @GET("v2/orders/{order_no}")
        Observable<BaseResult<Order>> getOrder(@Path("order_no") String orderNo);
    }

    /**
     * Taobao H5 search: the first call only sets the _m_h5_tk cookie whose token signs the search.
     */
    public interface TaobaoService {

        /**
         * Typed as Response, so a non-2xx reply still comes through onNext instead of as an
         * HttpException; any cookie it sets is handed to the jar that ApiService's client shares.
         */
        @GET("taobao/token")
        Observable<Response<BaseResult>> fetchToken();

        /**
         * Runs on the same client after fetchToken, so whatever the jar kept for this host is sent
         * with it.
         */
        @GET("taobao/search")
        Observable<BaseResult<TBSearch>> search(@QueryMap Map<String, String> params);
    }
}
