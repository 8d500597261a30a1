/*
 * Compile-time feature switches and endpoint strings. ArticleActivity builds its article URIs from
 * SCHEME and URI_HOST.
 */
package com.veldebex;

public class VeldeBexConfig {

    public static final boolean JI_FEN = true;

    public static final boolean SHOW_PRODUCT_CATEGORY_FRAGMENT = true;
    public static final boolean ABOUT_SWITCH = true;
    public static final String GA_KEY = "UA-XXXXXXXX-X";

    public static final boolean SCHEDULES_TIME = true;
    public static final boolean TAOBAO_ORDERS = true;
    public static final boolean NIGHT_MODE_SWITCH = true;
    public static final boolean ZEBRA_SWITCH = true;

    public static final String MY_CREDIT_URL = "http://www.giftapp.example/credit/gifts";
    public static final String MY_CREDIT_TEST_URL = "http://sandbox.giftapp.example/credit/gifts";

    /**
     * These three authority fields are static but not final, so unlike the constants around them
     * they can be reassigned at run time.
     */
    public static String URI_AUTHORITY = "api.giftapp.example";
    public static String URI_AUTHORITY_TEST = "sandbox.giftapp.example";
    public static String URI_WEB_HOST = "www.giftapp.example";

    public static final String SCHEME = "giftapp";
    public static final String URI_HOST = "giftapp.example";
    public static final int LOADING_STYLE = 1;
    public static final int REFRESH_LOADING_STYLE = 1;
    public static final String UA_SCHEME = "EvviVio";
}
