package com.cytavel.evvivio.module.analysis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts user actions and page visits in the statistics service (Umeng). An action is counted
 * as an event named by its category, with the action, the label and the value as attributes;
 * a page visit is counted from its start (state 1) to its end (state 0).
 */
public class AnalysisTracker {

    /**
     * Manifest meta-data that names the store the app was installed from.
     */
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";

    private static AnalysisTracker instance;

    private final Context context;

    private AnalysisTracker(Context context) {
        this.context = context;
    }

    public static synchronized AnalysisTracker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AnalysisTracker(appContext);
        }
        return instance;
    }

    /**
     * The install channel from the manifest meta-data UMENG_CHANNEL; "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_DATA);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        }
        return "";
    }

    public void trackEvent(String event) {
        MobclickAgent.onEvent(context, event);
    }

    public void trackEvent(String category, String action, int value) {
        trackEvent(category, action, null, value);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Map<String, String> attributes = new HashMap<>();
        if (!TextUtils.isEmpty(action)) {
            attributes.put("action", action);
        }
        if (!TextUtils.isEmpty(label)) {
            attributes.put("label", label);
        }
        attributes.put("value", String.valueOf(value));
        MobclickAgent.onEvent(context, category, attributes);
    }

    public void trackLabeledEvent(String category, String label, int value) {
        trackEvent(category, null, label, value);
    }

    public void onEvent(String category, String action, int value) {
        trackEvent(category, action, value);
    }

    public void track(String category, String action, int value) {
        trackEvent(category, action, value);
    }

    public void track(String category, String action, String label, int value) {
        trackEvent(category, action, label, value);
    }

    public void recordEvent(String category, String action, String label, int value) {
        trackEvent(category, action, label, value);
    }

    /**
     * Counts an action taken from a page: the source page, the module and the operation.
     */
    public void trackPageEvent(String page, String module, String operation, int value) {
        trackEvent(page, module, operation, value);
    }

    /**
     * state 1: the page starts showing; 0: it stops.
     */
    public void trackPage(String page, int state) {
        if (state == 1) {
            MobclickAgent.onPageStart(page);
        } else {
            MobclickAgent.onPageEnd(page);
        }
    }

    public void recordPageState(String page, int state) {
        trackPage(page, state);
    }

    /**
     * Counts one visit of the page.
     */
    public void recordPage(String page) {
        MobclickAgent.onEvent(context, page);
    }
}
