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
     * True for an http or https link the web view opens itself: any but a Taobao/Tmall one, which
     * the browser first offers to the Taobao client.
     */
    public static boolean isInternalUri(Uri uri) {
        String host = uri == null ? "" : String.valueOf(uri.getHost());
        return isLoadableUrl(String.valueOf(uri)) && !host.contains("taobao") && !host.contains("tmall");
    }

    public static boolean isLoadableUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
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
