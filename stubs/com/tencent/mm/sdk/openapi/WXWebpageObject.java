/*
 * Stand-in for the old WeChat open SDK's web page share object (com.tencent.mm.sdk.openapi; this
 * package is served by no registry).
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
