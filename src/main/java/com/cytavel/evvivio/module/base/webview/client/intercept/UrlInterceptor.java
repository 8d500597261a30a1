package com.cytavel.evvivio.module.base.webview.client.intercept;

import android.net.Uri;

/**
 * Takes over the links of a page before the browser handles them.
 */
public interface UrlInterceptor {

    boolean canIntercept(Uri uri);

    /**
     * Returns true when the page must not load the link itself.
     */
    boolean intercept(Uri uri);
}
