/*
 * Stand-in for the Alibaba member (UCC) SDK's UCC service (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry). Sign-in services are not rebuilt: trust
 * login and token requests fail with ERROR_NOT_AVAILABLE through the callback.
 */
package com.ali.user.open.ucc;

import android.app.Activity;
import java.util.Map;

public class UccService {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private static final String MESSAGE_NOT_AVAILABLE = "Taobao sign-in is not available in this build";

    private UccDataProvider dataProvider;

    public void setUccDataProvider(UccDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void trustLogin(Activity activity, String site, UccCallback callback) {
        callback.onFail(site, ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
    }

    public void applyToken(String site, Map<String, String> params, UccCallback callback) {
        callback.onFail(site, ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
    }
}
