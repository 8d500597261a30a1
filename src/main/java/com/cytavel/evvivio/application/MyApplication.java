/*
 * Application class that Tinker starts, handing app logic to AppDelegate and keeping one Google
 * Analytics tracker per TrackerName.
 */
package com.cytavel.evvivio.application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.util.HashMap;

public class MyApplication extends TinkerApplication {

    public MyApplication() {
        // The delegate is named by string, so renaming or moving AppDelegate must update this
        // value; TINKER_ENABLE_ALL turns on every patch type.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.cytavel.evvivio.application.AppDelegate",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    /**
     * The analytics trackers of the first app version's screens, one of each kind, made on first use.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that concurrent first calls for one name create only one tracker; later
     * calls return the cached one.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID"));
        }
        return trackers.get(trackerId);
    }
}
