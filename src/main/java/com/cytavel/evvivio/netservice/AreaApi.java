/*
 * Builds Retrofit service proxies for the area list and the identity update, each made through
 * ApiService.create with the caller's context. Every call answers an rx Observable of the server's
 * BaseResult envelope.
 */
package com.cytavel.evvivio.netservice;

import android.content.Context;

import com.cytavel.evvivio.bean.shop.Areas;
import com.cytavel.evvivio.bean.shop.AreasVersion;
import com.cytavel.evvivio.netservice.model.BaseResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import rx.Observable;

/**
 * Area list and the user's identity, for the older address and identity screens. Same server
 * and paths as ApiService.
 */
public class AreaApi {

    public static AreaService getAreaService(Context context) {
        return ApiService.create(context, AreaService.class);
    }

    /**
     * Only builds the service. No request goes out until postIdentity is called on the result.
     */
    public static IdentityService updateIdentity(Context context) {
        return ApiService.create(context, IdentityService.class);
    }

    public interface AreaService {

        @GET("v2/areas/version")
        Observable<BaseResult<AreasVersion>> getAreasVersion();

        @GET("v2/areas")
        Observable<BaseResult<Areas>> getAreas();
    }

    public interface IdentityService {

        @FormUrlEncoded
        @PUT("v2/users/me/identity")
        Observable<BaseResult<Object>> postIdentity(@Field("gender") String gender, @Field("generation") String generation);
    }
}
