/*
 * Stand-in for the old WeChat open SDK's API interface (com.tencent.mm.sdk.openapi; this package
 * is served by no registry).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
