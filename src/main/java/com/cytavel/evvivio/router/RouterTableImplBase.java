/*
 * Base class for the app's router tables. It holds the shared host names and query-parameter keys,
 * and it hands the decision about whether a route must wait for login to a callback supplied at
 * construction. Subclass handlers call needLogin before acting and go ahead only when it returns
 * false.
 */
package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.impl.RouterTableImpl;

public class RouterTableImplBase extends RouterTableImpl implements RouterTablePageKey {

    public static final String HOST_DEFAULT = "cytavel.com";
    public static final String HOST_DEFAULT_WWW = "www.cytavel.com";

    public static final String QUERY_PARAM_ID = "id";
    public static final String QUERY_PARAM_LOGIN = "login";
    public static final String QUERY_VALUE_TRUE = "true";

    public static final String QUERY_PARAM_URL = "url";
    public static final String QUERY_PARAM_TITLE = "title";
    public static final String QUERY_PARAM_TEXT = "text";
    public static final String QUERY_PARAM_TYPE = "type";

    public static final String QUERY_PARAM_OBJ = "param_obj";

    public static final String PATH_PARAM_ID = "{id}";

    RouterTableImplCallback callback;

    public interface RouterTableImplCallback {
        boolean needLogin(Context context, Uri uri);
    }

    public RouterTableImplBase(RouterTableImplCallback callback) {
        this.callback = callback;
    }


    /**
     * With no callback, no route counts as needing login, so handlers go straight on to launching.
     */
    protected boolean needLogin(Context context, Uri uri) throws ClassNotFoundException {
        return callback != null ? callback.needLogin(context, uri) : false;
    }

}
