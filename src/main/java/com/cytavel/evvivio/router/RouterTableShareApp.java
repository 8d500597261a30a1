/*
 * Registers one annotated handler method whose only call is the inherited needLogin. Whether that
 * returns true or false, the method then ends.
 */
package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterAnnotation;

/**
 * 路由 cytavel://share-app，只进行登录检查。
 */
public class RouterTableShareApp extends RouterTableImplBase {

    /**
     * The field name matches the one in RouterTableShareAppV2, but the value differs, which keeps
     * the two routes apart.
     */
    public static final String PATH_SHARE_APP = "share-app";

    public RouterTableShareApp(RouterTableImplBase.RouterTableImplCallback callback) {
        super(callback);
    }

    @RouterAnnotation(path = PATH_SHARE_APP, scheme = "cytavel")
    public void shareApp(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        if (needLogin(context, uri)) {
            return;
        }
    }
}
