/*
 * Fires an HTTP GET at each monitor's event URL through one lazily built, shared OkHttpClient. The
 * public report methods differ only in the event type they pass: click or expose. send works on a
 * clone of each monitor with that type set and takes the URL from it. The calls are enqueued and
 * return at once.
 */
package com.cytavel.evvivio.module.analysis.cpt;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.bi.AdMonitor;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the advertisers' monitors (the ad_monitors of banners, posts and items) that their ad was
 * shown or tapped, by requesting the monitor's impression or click URL. Requests run in the
 * background; a failed one is not repeated.
 */
public class AdMonitor2 {

    private static OkHttpClient client;

    /**
     * Synchronized, so concurrent first calls build a single client that every later request
     * shares.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * The ads were tapped.
     */
    public static void reportClick(Context context, List<AdMonitor> monitors) {
        send(monitors, AdMonitor.EVENT_TYPE_CLICK);
    }

    public static void report(Context context, List<AdMonitor> monitors) {
        reportClick(context, monitors);
    }

    /**
     * The ads came into view.
     */
    public static void reportImpression(Context context, List<AdMonitor> monitors) {
        send(monitors, AdMonitor.EVENT_TYPE_EXPOSE);
    }

    public static void reportPost(Context context, List<AdMonitor> monitors) {
        reportImpression(context, monitors);
    }

    public static void reportItem(Context context, List<AdMonitor> monitors) {
        reportImpression(context, monitors);
    }

    private static void send(List<AdMonitor> monitors, int eventType) {
        // A null list is ignored; null entries inside a list are skipped one by one.
        if (monitors == null) {
            return;
        }
        for (AdMonitor monitor : monitors) {
            if (monitor == null) {
                continue;
            }
            // The event type is set on the result of clone, and the URL is read from it
            // afterwards, so getEventUrl answers for the requested type.
            final AdMonitor event = (AdMonitor) monitor.clone();
            event.setEventType(eventType);
            String url = event.getEventUrl();
            // Empty URLs and any scheme other than http or https are skipped without a request.
            if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
                continue;
            }
            event.setSending();
            client().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    event.setReady();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only the response is closed; its status and body are not read.
                    response.close();
                }
            });
        }
    }
}
