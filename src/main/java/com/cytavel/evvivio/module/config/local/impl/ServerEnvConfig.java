package com.cytavel.evvivio.module.config.local.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Which backend the app talks to: the product server or the sandbox. The choice is switched from
 * the army knife debug screen and kept in SharedPreferences. The Java system property
 * "evvivio.server" (e.g. http://127.0.0.1:8080/), when set, replaces every host (API, upload, Taobao).
 */
public class ServerEnvConfig {

    public static final String PRODUCT_API_HOST = "http://api.giftapp.example/";
    public static final String SANDBOX_API_HOST = "http://sandbox.giftapp.example/";
    public static final String UPLOAD_HOST = "http://upload.giftapp.example/";
    public static final String TAOBAO_HOST = "http://api.m.taobao.com/";

    private static final String PREFS_NAME = "server_env";
    private static final String KEY_SANDBOX = "sandbox";
    private static final String SERVER_PROPERTY = "evvivio.server";

    private static ServerEnvConfig instance;

    private final SharedPreferences prefs;

    private ServerEnvConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ServerEnvConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerEnvConfig(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isProductServer() {
        return !prefs.getBoolean(KEY_SANDBOX, false);
    }

    /**
     * Switches to the other server. Returns true when the sandbox is active afterwards.
     */
    public boolean switchServer() {
        boolean sandbox = isProductServer();
        prefs.edit().putBoolean(KEY_SANDBOX, sandbox).commit();
        return sandbox;
    }

    /**
     * Base URL of the API, ending with "/".
     */
    public String getApiHost() {
        String server = serverProperty();
        if (server != null) {
            return server;
        }
        return isProductServer() ? PRODUCT_API_HOST : SANDBOX_API_HOST;
    }

    /**
     * Base URL of the file upload (Qiniu) endpoint, ending with "/".
     */
    public String getUploadHost() {
        String server = serverProperty();
        return server != null ? server : UPLOAD_HOST;
    }

    /**
     * Base URL of the Taobao H5 search, ending with "/".
     */
    public String getTaobaoHost() {
        String server = serverProperty();
        return server != null ? server : TAOBAO_HOST;
    }

    private static String serverProperty() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server : server + "/";
    }
}
