/*
 * Retrofit service for the shop's checkout steps, all sent as form-encoded POSTs and answered
 * asynchronously through each Callback. The sku string drives every call. Coupons, cart groups and
 * postages are fetched for it. The asserts call prices a candidate order from an address, skus,
 * coupons and type. checkout submits the same data plus receiver details and a memo to get order
 * numbers back.
 */
package com.cytavel.evvivio.network.shop;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.shopcart.CartGroups;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.OrderNos;
import com.cytavel.evvivio.bean.shop.Postages;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckoutsRequest {

    /**
     * Posts to the same path as checkoutsAssertsRequest, but adds postage_kinds and parses the
     * body as AssertApiObject instead of ApiObject.
     */
    @FormUrlEncoded
    @POST("/checkout/asserts")
    void checkoutsAssertsWithErrorRequest(@Field("address_id") String address_id, @Field("ship_district_id") String ship_district_id, @Field("ship_street")String ship_street,
                                          @Field("ship_zip_code") String ship_zip_code, @Field("skus") String skus, @Field("coupons") String coupons, @Field("type") String type,
                                          @Field("postage_kinds") String postageKinds, Callback<AssertApiObject<Asserts>> cb);

    @FormUrlEncoded
    @POST("/checkout/asserts")
    void checkoutsAssertsRequest(@Field("address_id") String address_id, @Field("ship_district_id") String ship_district_id, @Field("ship_street")String ship_street,
                                          @Field("ship_zip_code") String ship_zip_code, @Field("skus") String skus, @Field("coupons") String coupons, @Field("type") String type,
                                 Callback<ApiObject<Asserts>> cb);

    /**
     * Coupons, groups and postages each take only the sku string, so they can be requested before
     * any address is chosen.
     */
    @FormUrlEncoded
    @POST("/checkout/coupons")
    void checkoutCouponsRequest(@Field("skus") String skus, Callback<ApiObject<Coupons>> cb);

    @FormUrlEncoded
    @POST("/checkout/groups")
    void checkoutGroups(@Field("skus") String skus, Callback<ApiObject<CartGroups>> cb);

    @FormUrlEncoded
    @POST("/checkout/postages")
    void checkoutPostages(@Field("skus") String skus, Callback<ApiObject<Postages>> cb);

    /**
     * clean_cart is sent as an int form field. The reply is parsed with the AssertApiObject
     * wrapper, like the postage-aware asserts call.
     */
    @FormUrlEncoded
    @POST("/checkout")
    void checkout(@Field("address_id") String address_id, @Field("ship_name")String ship_name, @Field("ship_phone") String ship_phone, @Field("ship_district_id")String ship_district_id,
                  @Field("ship_street")String ship_street, @Field("ship_zip_code")String ship_zip_code, @Field("ship_memo")String ship_memo, @Field("skus")String skus, @Field("coupons")String coupons,
                  @Field("type")String type, @Field("clean_cart")int clean_cart, @Field("postage_kinds")String postageKinds, Callback<AssertApiObject<OrderNos>> cb);

}
