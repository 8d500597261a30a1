package com.cytavel.evvivio.analytics;

import android.content.Context;

import com.cytavel.evvivio.module.analysis.AnalysisTracker;

/**
 * The older version's page tracking, kept by the main version's tracker: a page shown, and its
 * state (1 on screen, 0 left).
 */
public class PageAnalytics {

    private static PageAnalytics instance;

    private final AnalysisTracker tracker;

    private PageAnalytics(Context context) {
        tracker = AnalysisTracker.getInstance(context);
    }

    public static synchronized PageAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new PageAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void onPageStart(String page) {
        tracker.recordPage(page);
    }

    public void setPageState(String page, int state) {
        tracker.recordPageState(page, state);
    }
}
