package com.cytavel.evvivio.analytics;

import android.content.Context;

import com.cytavel.evvivio.module.analysis.AnalysisTracker;

/**
 * The older version's event tracking, kept by the main version's tracker: an event named by its
 * category, with the action and a value.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    private final AnalysisTracker tracker;

    private AnalyticsManager(Context context) {
        tracker = AnalysisTracker.getInstance(context);
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void putEvent(String category, String action, int value) {
        tracker.trackEvent(category, action, value);
    }
}
