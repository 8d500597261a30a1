/*
 * One routing step. It maps a context and Uri to a RouterResponse and is implemented by table
 * items and the failure functions BaseRouterTable returns.
 */
package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

/**
 * router 函数
 */
public interface RouterFunction {
    RouterResponse request(Context context, Uri uri);
}
