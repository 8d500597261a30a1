/*
 * A pass-through RouterCallback: the request, parse and response hooks return their input
 * unchanged, and request reports SUCCESS without doing any work. Subclasses override only the
 * hooks they need.
 */
package com.evvivio.android.lib.base.router.impl;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterCallback;
import com.evvivio.android.lib.base.router.RouterFunction;
import com.evvivio.android.lib.base.router.RouterResponse;

/**
 * 路由空回调
 */
public abstract class RouterEmptyCallback extends RouterCallback {

    /**
     * 请求开始
     */
    @Override
    public RouterFunction onRequest(Context context, RouterFunction originRouterFunction) {
        return originRouterFunction;
    }

    @Override
    public Uri onParse(Uri uri) {
        return uri;
    }

    @Override
    public RouterResponse onResponse(Context context, RouterResponse response) {
        return response;
    }

    @Override
    public RouterResponse request(Context context, Uri uri) {
        // Reports success for any context and uri without routing anything.
        return RouterResponse.SUCCESS;
    }

}
