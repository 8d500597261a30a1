package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterAnnotation;

public class RouterTableAction extends RouterTableImplBase {

    public static final String PATH_ACTION = "action";

    /**
     * Values expected in the type query of an action route.
     */
    public static final String ACTION_TYPE_LIKE_ITEM = "like_item";
    public static final String ACTION_TYPE_RUNTIME_INFO = "get_runtime_info";

    public RouterTableAction(RouterTableImplCallback tableImplCallback) {
        super(tableImplCallback);
    }

    /**
     * Bound to scheme cytavel, path action, with query "type" required. When needLogin returns
     * true, the method returns before any further handling.
     */
    @RouterAnnotation(scheme = "cytavel", path = PATH_ACTION, paramRequire = "type")
    public void action(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        if (needLogin(context, uri)) {
            return;
        }
    }
}
