/*
 * A source of routes. isMatch tests a Uri, and getTableItem returns its item or null, which
 * BaseRouterTable skips.
 */
package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

/**
 * 路由表
 */
public abstract class RouterTable {
    public abstract boolean isMatch(Uri uri);

    public boolean isMatch(String uriResource) {
        return isMatch(Uri.parse(uriResource));
    }

    public abstract RouterTableItem getTableItem(Context context, Uri uri);
}
