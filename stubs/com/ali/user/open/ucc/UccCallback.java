/*
 * Stand-in for the Alibaba member (UCC) SDK's UCC callback (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry).
 */
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String bizAppKey, Map loginResult);

    void onFail(String bizAppKey, int errCode, String errMsg);
}
