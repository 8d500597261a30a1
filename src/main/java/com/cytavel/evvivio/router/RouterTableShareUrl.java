/*
 * The annotation declares the query names the route requires, but the handler body reads none of
 * them. Its only call is the inherited needLogin, after which it ends.
 */
package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterAnnotation;

/**
 * 路由 cytavel://share-url，必须参数为 title、text、url，只进行登录检查。
 */
public class RouterTableShareUrl extends RouterTableImplBase {

    public static final String PATH_SHARE_URL = "share-url";

    public RouterTableShareUrl(RouterTableImplBase.RouterTableImplCallback callback) {
        super(callback);
    }

    /**
     * None of the declared checked exceptions is thrown by this body itself; any of them could
     * only come from needLogin.
     */
    @RouterAnnotation(path = PATH_SHARE_URL, paramRequire = {"title", "text", "url"}, scheme = "cytavel")
    public void shareUrl(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {

        if (needLogin(context, uri)) {
            return;
        }

    }
}
