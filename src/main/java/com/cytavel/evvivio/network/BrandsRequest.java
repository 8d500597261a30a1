/*
 * Declares the Retrofit calls for brand data: a recommended brand list with query options, one
 * brand by id, and that brand's items. Each call is asynchronous and delivers an ApiObject wrapper
 * to its Callback.
 */
package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.bean.brand.Brands;
import com.cytavel.evvivio.bean.Items;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface BrandsRequest {
    @GET("/brands/editor")
    void getRecommendBrands(@QueryMap Map<String, String> options, Callback<ApiObject<Brands>> callback);

    @GET("/brands/{brand_id}/items")
    void getBrandItems(@Path("brand_id") String brand_id, Callback<ApiObject<Items>> callback);

    @GET("/brands/{brand_id}")
    void getRecommendBrand(@Path("brand_id") String brand_id, Callback<ApiObject<Brand>> callback);

}
