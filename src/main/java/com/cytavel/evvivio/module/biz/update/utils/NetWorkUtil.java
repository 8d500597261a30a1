/*
 * Reports connectivity from the per-type NetworkInfo state of the mobile and Wi-Fi networks.
 * CONNECTING counts the same as CONNECTED, so true may be returned before traffic can flow.
 */
package com.cytavel.evvivio.module.biz.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * 网络是否有效可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing ConnectivityManager counts as no network.
        if (context == null) return false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) return false;

        boolean isNetWorkAvailable = false;
        // Mobile data is checked first and returns early when it is up.
        NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprs != null) {
            NetworkInfo.State gprsState = gprs.getState();
            if (gprsState == NetworkInfo.State.CONNECTED || gprsState == NetworkInfo.State.CONNECTING) {
                isNetWorkAvailable = true;
                return isNetWorkAvailable;
            }
        }
        // Wi-Fi is checked only when mobile data is absent or down.
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            NetworkInfo.State wifiState = wifi.getState();
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                isNetWorkAvailable = true;
            }
        }
        return isNetWorkAvailable;
    }

    /**
     * Looks at Wi-Fi alone. The context must be non-null, because it is used without a check.
     */
    public static boolean isWifiNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) return false;
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi == null) return false;
        NetworkInfo.State wifiState = wifi.getState();
        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

}
