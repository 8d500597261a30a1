package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

/**
 * 路由回调
 */
public abstract class RouterCallback implements RouterFunction {

    /**
     * 路由之前，路由解析之前
     */
    public abstract Uri onParse(Uri uri);

    /**
     * 路由之前
     */
    public abstract RouterFunction onRequest(Context context, RouterFunction function);

    /**
     * 路由之后
     */
    public abstract RouterResponse onResponse(Context context, RouterResponse response);

    /**
     * 路由成功之后
     */
    public abstract void onSuccess(RouterResponse response);

    /**
     * 路由失败之后
     */
    public abstract void onFailure(int code, String message);

}
