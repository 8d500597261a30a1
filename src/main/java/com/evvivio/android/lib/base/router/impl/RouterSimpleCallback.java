/*
 * Turns a router callback into an interceptor. The router's onRequest(Context, RouterFunction)
 * call stores the original function and returns this object in its place. When request then runs,
 * it asks the subclass's boolean onRequest(Context, Uri) whether to take over. If the answer is
 * true, the original function is skipped and SUCCESS is reported.
 */
package com.evvivio.android.lib.base.router.impl;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterFunction;
import com.evvivio.android.lib.base.router.RouterResponse;

/**
 * 路由简单回调
 */
public abstract class RouterSimpleCallback extends RouterEmptyCallback {

    /**
     * Overwritten by each onRequest(Context, RouterFunction) call; request uses whichever function
     * was stored last.
     */
    private RouterFunction originRouterFunction;//原始的路由方法

    /**
     * 是否需要拦截方法, 如果true, 就拦截原始方法
     */
    public abstract boolean onRequest(Context context, Uri uri);

    /**
     * 记下原始的路由方法, 并用本类代替它拦截路由
     */
    @Override // 底层重写了
    public RouterFunction onRequest(Context context, RouterFunction originRouterFunction) {
        this.originRouterFunction = originRouterFunction;
        return this;
    }

    /**
     * 先调用onRequest()询问是否要request, 如果不需要, 再执行原始操作
     */
    @Override// 底层重写了
    public RouterResponse request(Context context, Uri uri) {
        //1. 询问是否需要拦截
        boolean handle = false;
        try {
            // An exception from the subclass is logged and treated as false, so the original
            // function still runs.
            handle = onRequest(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //2. 如果true, 就返回已处理; 如果false, 就执行原始操作
            return handle ? RouterResponse.SUCCESS : originRouterFunction.request(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RouterResponse.FAILURE_EXEC_CALLBACK;
    }

    /**
     * 成功回调--- 不写也可以
     */
    @Override
    public void onSuccess(RouterResponse response) {
        // do nothing
    }

    /**
     * 失败回调--- 不写也可以
     */
    @Override
    public void onFailure(int code, String errorMessage) {
        // do nothing
    }
}
