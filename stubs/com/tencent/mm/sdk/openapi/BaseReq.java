/*
 * Stand-in for the old WeChat open SDK's base request (com.tencent.mm.sdk.openapi; this package is
 * served by no registry).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
