package com.cytavel.evvivio.module.base.util;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides which links the in-app browser loads itself.
 */
public class UrlUtils {

    /**
     * True for an http or https link, which the web view opens itself.
     */
    public static boolean isInternalUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isLoadableUrl(String url) {
        return url != null && isInternalUri(Uri.parse(url));
    }

    /**
     * Headers sent with a page of the app's own web host: the app's package as the requester.
     */
    public static Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", context.getPackageName());
        return headers;
    }
}
