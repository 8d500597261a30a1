/*
 * Holds shared constants: a User-Agent built from the device model and OS release when the class
 * loads, a storage key, activity request and result codes, and a page address.
 */
package com.cytavel.evvivio.util;

import android.os.Build;

public class Constant {

    public static final String USER_AGENT_STRING = "EvviVio/148 (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + ") Mobile";
    public static final String USER_STORE_KEY = "USER_STORE_KEY";

    public static final int MORE_ACTIVITY_REQUEST_CODE = 100;
    public static final int LOGIN_ACTIVITY_RESULT_CODE = 101;
    public static String MY_CREDIT_URL = "http://www.gift-app.example/credit/gifts";
}
