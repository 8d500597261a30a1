/*
 * Mirrors RouterTableShareApp for the share-app_v2 path. The annotated handler calls the inherited
 * needLogin and ends either way, since no statement follows the early return.
 */
package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterAnnotation;

/**
 * 路由 cytavel://share-app_v2，只进行登录检查。
 */
public class RouterTableShareAppV2 extends RouterTableImplBase {

    public static final String PATH_SHARE_APP = "share-app_v2";

    /**
     * The callback is only handed to the superclass; this class keeps no state of its own.
     */
    public RouterTableShareAppV2(RouterTableImplBase.RouterTableImplCallback callback) {
        super(callback);
    }

    @RouterAnnotation(path = PATH_SHARE_APP, scheme = "cytavel")
    public void shareApp(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        if (needLogin(context, uri)) {
            return;
        }
    }
}
