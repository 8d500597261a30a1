/*
 * Checks how NetStatusReceiver maps the active network reported by Robolectric's shadow
 * ConnectivityManager to NetStatus values. It also checks that connectivity broadcasts reach a
 * listener only while that listener is added. statusOf installs a fake active network and reads
 * the status straight back, so each assertion depends only on the network installed just before
 * it.
 */
package com.cytavel.evvivio.module.base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cytavel.evvivio.module.base.receiver.NetStatusReceiver.NetStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's active connection is mapped to the app's network types. */
@RunWith(RobolectricTestRunner.class)
public class NetStatusReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private NetStatus statusOf(NetworkInfo.State state, int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // CONNECTED and CONNECTING map to the detailed state of the same name. Every other state
        // maps to DISCONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : state == NetworkInfo.State.CONNECTING ? NetworkInfo.DetailedState.CONNECTING
                : NetworkInfo.DetailedState.DISCONNECTED;
        // The true marks the fake network as available in every case, so only type, subtype and
        // state vary.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, subtype, true, state));
        return NetStatusReceiver.getNetStatus(context);
    }

    @Test
    public void connectionsMapToTheirTypes() {
        NetworkInfo.State up = NetworkInfo.State.CONNECTED;
        // For wifi the subtype is 0, and only the type decides the result.
        assertEquals(NetStatus._WIFI, statusOf(up, ConnectivityManager.TYPE_WIFI, 0));
        // Mobile networks are told apart by subtype: EDGE gives 2G, UMTS gives 3G and LTE gives
        // 4G.
        assertEquals(NetStatus._2G, statusOf(up, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(NetStatus._3G, statusOf(up, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals(NetStatus._4G, statusOf(up, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        // An unknown mobile subtype and a non-wifi, non-mobile type such as ethernet both give
        // _UNKNOWN.
        assertEquals(NetStatus._UNKNOWN, statusOf(up, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertEquals(NetStatus._UNKNOWN, statusOf(up, ConnectivityManager.TYPE_ETHERNET, 0));
        assertEquals("4G", NetStatus._4G.getName());

        // a connecting network already counts; a disconnected one or none is _NONE
        assertEquals(NetStatus._WIFI, statusOf(NetworkInfo.State.CONNECTING, ConnectivityManager.TYPE_WIFI, 0));
        // isNetworkUnavailable reads the same active network, so it is false right after a
        // connecting wifi was installed.
        assertFalse(NetStatusReceiver.isNetworkUnavailable(context));
        assertEquals(NetStatus._NONE, statusOf(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0));
        assertTrue(NetStatusReceiver.isNetworkUnavailable(context));
        // No active network at all also gives _NONE.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(NetStatus._NONE, NetStatusReceiver.getNetStatus(context));
    }

    @Test
    public void aConnectivityChangeReachesTheAddedListenersOnly() {
        final List<NetStatus> heard = new ArrayList<NetStatus>();
        NetStatusReceiver.NetStatusListener listener = new NetStatusReceiver.NetStatusListener() {
            @Override
            public void onNetStatusChanged(NetStatus status) {
                heard.add(status);
            }
        };
        NetStatusReceiver.addListener(listener);
        // Wifi is installed as connected before the broadcast, so the listener must hear _WIFI.
        statusOf(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered only when the main looper runs, so the looper is idled before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
        NetStatusReceiver.removeListener(listener);
        // This second broadcast comes after removal and must add nothing, leaving exactly one
        // entry.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(NetStatus._WIFI), heard);
    }
}
