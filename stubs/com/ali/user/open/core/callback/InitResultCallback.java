/*
 * Stand-in for the Alibaba member (UCC) SDK's init callback (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry).
 */
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
