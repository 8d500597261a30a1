/*
 * Turns connectivity broadcasts into a coarse network class and pushes it to listeners held in one
 * static list shared by every receiver instance. On each broadcast, onReceive asks queryNetStatus
 * for the current state and calls every registered listener with it in registration order.
 * queryNetStatus reads the active network from the connectivity service, classifies Wi-Fi directly
 * and classifies mobile networks by radio subtype. The static helpers can also be called directly,
 * without any broadcast, to poll the same classification.
 */
package com.cytavel.evvivio.module.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class NetStatusReceiver extends BroadcastReceiver {

    public enum NetStatus {
        _NONE,
        _UNKNOWN,
        _WIFI,
        _2G,
        _3G,
        _4G;

        /**
         * Drops the leading underscore of the constant name, so _4G yields "4G" and _NONE yields
         * "NONE".
         */
        public String getName() {
            String s = name();
            return s.substring(1, s.length());
        }
    }

    public interface NetStatusListener {
        public void onNetStatusChanged(NetStatus status);
    }

    /**
     * Static, so registrations outlive any receiver instance; a listener stays until
     * removeListener is called with it, and adding the same one twice makes it fire twice per
     * broadcast.
     */
    private static List<NetStatusListener> listeners = new ArrayList<NetStatusListener>();

    public static void addListener(NetStatusListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NetStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetStatus status = getNetStatus(context);
        // The list is walked directly, so a listener must not add or remove listeners from inside
        // its callback.
        for (NetStatusListener listener : listeners) {
            listener.onNetStatusChanged(status);
        }
    }

    public static NetStatus getNetStatus(Context context) {
        return queryNetStatus(context);
    }

    public static NetStatus queryNetStatus(Context context) {
        // Stays _NONE when there is no active network, or when it is neither connected nor
        // connecting.
        NetStatus status = NetStatus._NONE;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo active = manager.getActiveNetworkInfo();
        if (active != null && active.isConnectedOrConnecting()) {
            switch (active.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (active.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            status = NetStatus._2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            status = NetStatus._3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            status = NetStatus._4G;
                            break;
                        // Mobile subtypes not listed above, including unknown ones, report
                        // _UNKNOWN rather than a generation.
                        default:
                            status = NetStatus._UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    status = NetStatus._WIFI;
                    break;
                // Any active network that is neither mobile nor Wi-Fi, such as Ethernet, is
                // reported as _UNKNOWN.
                default:
                    status = NetStatus._UNKNOWN;
                    break;
            }
        }
        return status;
    }

    public static boolean isNetworkUnavailable(Context context) {
        // True only for _NONE; a network that is still connecting, or one of _UNKNOWN type, counts
        // as available.
        return queryNetStatus(context) == NetStatus._NONE;
    }

}
