/*
 * An annotated route handler whose only work is the inherited needLogin call. The early return and
 * the end of the method lead to the same place, so both outcomes finish the call.
 */
package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterAnnotation;

/**
 * 路由 cytavel://signin，只进行登录检查。
 */
public class RouterTableSignIn extends RouterTableImplBase {

    /**
     * This path and the cytavel scheme in the annotation below together identify the route.
     */
    public static final String PATH_SIGNIN = "signin";

    public RouterTableSignIn(RouterTableImplBase.RouterTableImplCallback callback) {
        super(callback);
    }

    @RouterAnnotation(path = PATH_SIGNIN, scheme = "cytavel")
    public void signin(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {

        if (needLogin(context, uri)) {
            return;
        }
    }
}
