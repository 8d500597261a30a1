/*
 * Fluent wrapper over Uri.Builder for composing a route Uri piece by piece. It records whether an
 * authority exists so that build can supply an empty one. route then hands the built Uri to the
 * BaseRouter pipeline, optionally with a per-call callback.
 */
package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

/**
 * 路由构造器
 */
public class RouterBuilder {
    /**
     * Set by host(), or when the starting Uri already has an authority; build() relies on it.
     */
    private boolean hostSeted = false;

    Context context;
    BaseRouter baseRouter;
    Uri.Builder builder;

    private RouterBuilder() {

    }

    public RouterBuilder(Context context, BaseRouter baseRouter) {
        this.context = context;
        this.baseRouter = baseRouter;
        this.builder = Uri.EMPTY.buildUpon();
    }

    public RouterBuilder(Context context, BaseRouter baseRouter, Uri uri) {
        this.context = context;
        this.baseRouter = baseRouter;
        this.builder = uri.buildUpon();
        this.hostSeted = uri.getAuthority() != null;
    }

    public RouterBuilder schema(String schema) {
        builder.scheme(schema);
        return this;
    }

    public RouterBuilder host(String host) {
        builder.authority(host);
        hostSeted = true;
        return this;
    }

    public RouterBuilder path(String path) {
        // Uri.Builder.path replaces any existing path rather than appending to it.
        builder.path(path);
        return this;
    }

    public RouterBuilder appendQuery(String key, int value) {
        // Concatenating with an empty string yields the decimal text, e.g. 3 becomes "3"; the
        // other overloads give "1.0" and "true" the same way.
        builder.appendQueryParameter(key, value + "");
        return this;
    }

    public RouterBuilder appendQuery(String key, long value) {
        builder.appendQueryParameter(key, value + "");
        return this;
    }

    public RouterBuilder appendQuery(String key, double value) {
        builder.appendQueryParameter(key, value + "");
        return this;
    }

    public RouterBuilder appendQuery(String key, boolean value) {
        builder.appendQueryParameter(key, value + "");
        return this;
    }

    public RouterBuilder appendQuery(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public Uri build() {
        if (!hostSeted) {
            host("");
        }
        return builder.build();
    }

    public RouterResponse route() {
        // Each call builds a fresh Uri, so the builder may be changed and routed again.
        return baseRouter.routeInternal(context, build());
    }

    public RouterResponse route(RouterCallback routerCallback) {
        return baseRouter.routeInternal(context, build(), routerCallback);
    }


}
