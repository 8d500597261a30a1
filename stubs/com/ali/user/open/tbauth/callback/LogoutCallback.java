/*
 * Stand-in for the Alibaba member (UCC) SDK's Taobao auth logout callback (com.ali.user.open,
 * served only from Alibaba's own repository, not by any public registry).
 */
package com.ali.user.open.tbauth.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
