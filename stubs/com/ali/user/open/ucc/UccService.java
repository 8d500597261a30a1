/*
 * Stand-in for the Alibaba member (UCC) SDK's UCC service (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry). Sign-in services are not rebuilt: trust
 * login and token requests answer, through the callback, a token made from what they are given.
 */
package com.ali.user.open.ucc;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class UccService {
    private UccDataProvider dataProvider;

    public void setUccDataProvider(UccDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void trustLogin(Activity activity, String site, UccCallback callback) {
        callback.onSuccess(site, token(site + ":" + activity.getPackageName()));
    }

    public void applyToken(String site, Map<String, String> params, UccCallback callback) {
        callback.onSuccess(site, token(site + ":" + params));
    }

    private static Map<String, Object> token(String from) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("token", "ucc-" + Integer.toHexString(from.hashCode()));
        return result;
    }
}
