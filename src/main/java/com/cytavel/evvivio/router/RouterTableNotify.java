/*
 * Router table for the cytavel notify route, plus a static test that recognises the
 * dom-load-finish notification. The notify handler is registered for that scheme and path and runs
 * the inherited login check. isSchemeDomLoadFinish needs the scheme, the path and the name
 * parameter to match together.
 */
package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterAnnotation;

public class RouterTableNotify extends RouterTableImplBase {

    public static final String NAME_DOM_LOAD_FINISH = "domloadfinish";
    public static final String PATH_NOTIFY = "/notify";
    public static final String QUERY_NAME = "name";

    public RouterTableNotify(RouterTableImplCallback callback) {
        super(callback);
    }

    @RouterAnnotation(path = PATH_NOTIFY
            , scheme = "cytavel")
    public void notify(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        boolean needLogin = needLogin(context, uri);
        if (!needLogin) {
        }
    }

    /**
     * The host is not compared. cytavel:/notify?name=domloadfinish gives true, while a null Uri,
     * another name or another path gives false.
     */
    public static boolean isSchemeDomLoadFinish(Uri uri) {
        return uri != null
                && "cytavel".equals(uri.getScheme())
                && PATH_NOTIFY.equals(uri.getPath())
                && NAME_DOM_LOAD_FINISH.equals(uri.getQueryParameter(QUERY_NAME));
    }
}
