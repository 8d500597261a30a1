/*
 * Routes a string or Uri through a fixed pipeline. Each global listener, then the optional
 * per-call callback, may rewrite the Uri (onParse). The router table resolves it to a
 * RouterFunction, which listeners then the callback may replace (onRequest). The function runs,
 * and its response passes through every onResponse before the callback's onSuccess or onFailure.
 * setRouterTable must be called before routing. Any exception yields one of the shared failure
 * constants instead of propagating.
 */
package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由
 */
public abstract class BaseRouter {

    /**
     * Applied to every route in insertion order, always ahead of the per-call callback.
     */
    private List<RouterCallback> listeners = new ArrayList<>();//全局回调
    private BaseRouterTable baseRouterTable;//router table

    protected final RouterResponse routeInternal(Context context, String uriResource) {
        return routeInternal(context, uriResource, null);
    }

    protected final RouterResponse routeInternal(Context context, String uriResource, RouterCallback callback) {
        RouterResponse response;
        try {
            // The Uri overload catches its own exceptions, so this catch only sees failures from
            // Uri.parse, which become FAILURE_PARSE (code -2).
            Uri uri = Uri.parse(uriResource);
            response = routeInternal(context, uri, callback);
        } catch (Exception e) {
            e.printStackTrace();
            response = RouterResponse.FAILURE_PARSE;//未知的解析失败
        }
        return response;
    }

    protected final RouterResponse routeInternal(Context context, Uri uri) {
        return routeInternal(context, uri, null);
    }

    protected final RouterResponse routeInternal(Context context, Uri uri, RouterCallback callback) {
        RouterResponse response;
        try {
            // Each listener receives the Uri returned by the one before it, so later listeners see
            // earlier rewrites.
            for (RouterCallback listener : listeners) {
                uri = listener.onParse(uri);
            }
            if (null != callback) {
                uri = callback.onParse(uri);
            }
            RouterFunction function = parse(context, uri);
            for (RouterCallback listener : listeners) {
                function = listener.onRequest(context, function);
            }
            if (null != callback) {
                function = callback.onRequest(context, function);
            }
            // The function's response goes through the onResponse chain, and only then to
            // onSuccess or onFailure.
            response = request(context, uri, function);
            response = response(context, response, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // This covers a missing router table and exceptions thrown by listeners or the
            // callback, including onSuccess and onFailure, all reported as code -1 rather than
            // FAILURE_EXEC_CALLBACK.
            response = RouterResponse.FAILURE_ROUTE;
        }
        return response;
    }

    /**
     * 解析路由
     */
    private RouterFunction parse(Context context, Uri uri) {
        // The throw is caught in routeInternal, so the caller sees FAILURE_ROUTE, not the
        // exception.
        if (null == baseRouterTable) {
            throw new RuntimeException("Should set a BaseRouter Table to the BaseRouter before using it!");
        }
        return baseRouterTable.parse(context, uri);
    }

    /**
     * 调用路由
     */
    private RouterResponse request(Context context, Uri uri, RouterFunction function) {
        return function.request(context, uri);
    }

    /**
     * 调用回调
     */
    private RouterResponse response(Context context, RouterResponse response, RouterCallback callback) {
        for (RouterCallback listener : listeners) {
            response = listener.onResponse(context, response);
        }

        if (null != callback) {
            response = callback.onResponse(context, response);
            // Success is judged on the response after the callback's own onResponse, so the
            // callback can turn a failure into success or back.
            if (response.isSuccess()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(response.getCode(), response.getMessage());
            }
        }

        return response;
    }


    /**
     * 添加全局回调
     */
    public void addListener(RouterCallback routerCallback) {
        listeners.add(routerCallback);
    }

    /**
     * 设置路由表
     *
     * @param baseRouterTable
     */
    public void setRouterTable(BaseRouterTable baseRouterTable) {
        this.baseRouterTable = baseRouterTable;
    }

    /**
     * 获得路由表
     */
    public BaseRouterTable getRouterTable() {
        return baseRouterTable;
    }
}
