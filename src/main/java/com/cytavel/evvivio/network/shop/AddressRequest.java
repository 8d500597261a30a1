/*
 * Retrofit service for the shop's shipping addresses: list, add, update and archive. Each method
 * runs asynchronously and reports through its Callback. Add and update send the same form fields,
 * so a change to one field set usually applies to both.
 */
package com.cytavel.evvivio.network.shop;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Addresses;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface AddressRequest {

    @GET("/addresses")
    void getAddressesRequest(Callback<ApiObject<Addresses>> cb);

    @FormUrlEncoded
    @POST("/addresses/add")
    void addAddressRequest(@Field("ship_name") String ship_name, @Field("ship_phone") String ship_phone, @Field("ship_district_id") String ship_district_id,
                           @Field("ship_street") String ship_street, @Field("type") String type, Callback<ApiObject<Address>> cb);
    /**
     * Takes the same form fields as addAddressRequest, but is sent with PUT and puts the target
     * address id in the URL path rather than the body.
     */
    @FormUrlEncoded
    @PUT("/addresses/update/{address_id}")
    void updateAddressRequest(@Path("address_id") String address_id, @Field("ship_name")String ship_name, @Field("ship_phone")String ship_phone,
                              @Field("ship_district_id")String ship_district_id, @Field("ship_street")String ship_street, @Field("type")String type, Callback<ApiObject<Address>> cb);
    @DELETE("/addresses/archive/{address_id}")
    void deleteAddressRequest(@Path("address_id") String address_id, Callback<ApiObject> cb);
}
