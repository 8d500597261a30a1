/*
 * Shared, stateless RouterFunction constants, each of which ignores its context and uri and
 * returns one fixed RouterResponse. They cover success, action-execution failure, parse failure, a
 * missing required parameter and a missing route. Because they hold no state, one instance can be
 * returned for any request.
 */
package com.evvivio.android.lib.base.router.impl;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterFunction;
import com.evvivio.android.lib.base.router.RouterResponse;

/**
 * 默认的路由回调接口
 */
public class RouterFunctionImpl {
    /**
     * 默认的空的路由方法, 用于放行方法, 返回已处理
     */
    public static final RouterFunction EMPTY_SUCCESS = new RouterFunction() {
        @Override
        public RouterResponse request(Context context, Uri uri) {
            // The result never depends on the request, so callers get the same response for every
            // uri.
            return RouterResponse.SUCCESS;
        }
    };

    /**
     * 默认的空的路由方法, 用于放行方法, 返回方法执行错误
     */
    public static final RouterFunction EMPTY_FAILURE_EXEC_METHOD = new RouterFunction() {
        @Override
        public RouterResponse request(Context context, Uri uri) {
            // Reports an execution failure for every call, whatever uri is passed.
            return RouterResponse.FAILURE_EXEC_ACTION;
        }
    };

    /**
     * 默认的空的路由方法, 用于放行方法, 返回解析错误
     */
    public static final RouterFunction EMPTY_FAILURE_PARSE = new RouterFunction() {
        @Override
        public RouterResponse request(Context context, Uri uri) {
            return RouterResponse.FAILURE_PARSE;
        }
    };

    /**
     * 默认的空的路由方法, 用于放行方法, 返回属性必填错误
     */
    public static final RouterFunction EMPTY_FAILURE_PARSE_PARAM_REQUIRE = new RouterFunction() {
        @Override
        public RouterResponse request(Context context, Uri uri) {
            return RouterResponse.FAILURE_PARSE_PARAM_REQUIRED;
        }
    };

    /**
     * 默认的空的路由方法, 用于放行方法, 返回没有路由表错误
     */
    public static final RouterFunction EMPTY_FAILURE_PARSE_NO_ROUTE = new RouterFunction() {
        @Override
        public RouterResponse request(Context context, Uri uri) {
            return RouterResponse.FAILURE_PARSE_NO_ROUTE;
        }
    };

}
