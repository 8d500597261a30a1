package com.cytavel.evvivio.network.base;

import android.content.Context;

import com.cytavel.evvivio.util.Constant;

import retrofit.RequestInterceptor;

/**
 * Gives every Retrofit 1 request of the older version its User-Agent (Constant.USER_AGENT_STRING).
 */
public class HttpClientReuqestInterceptor implements RequestInterceptor {

    public HttpClientReuqestInterceptor(Context context) {
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("User-Agent", Constant.USER_AGENT_STRING);
    }
}
