package com.cytavel.evvivio.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.evvivio.bean.TabMessage;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.giftrankings.GiftRankings;
import com.cytavel.evvivio.module.homepage.view.BottomNavigationBar;

/**
 * Reports the home screen's launch and keeps the "updated" dot of its rankings tab. For each tab
 * id two times are kept: the newest update the server announced and the newest the user has seen
 * by opening the tab. The dot shows while the announced one is newer.
 */
public class StatsHelper {

    private static final String PREFS_NAME = "tab_messages";
    private static final String KEY_LATEST = "latest_";
    private static final String KEY_SEEN = "seen_";

    /**
     * Index of the bottom tab that carries the rankings dot.
     */
    private static final int RANKINGS_TAB_INDEX = 1;

    /**
     * A message that the content of the tab at tabIndex was updated at updateTime. Whether its dot
     * shows is decided when it is reported.
     */
    public static TabMessage createTabMessage(long updateTime, int tabIndex, String tabId) {
        return new TabMessage(tabIndex, updateTime, false, tabId);
    }

    public static void reportAppLaunch(Context context) {
        BiEventBuilder.create(context, "session_open").commit();
    }

    /**
     * The rankings tab was opened: everything announced so far counts as seen.
     */
    public static void reportPageView(Context context, BottomNavigationBar bar) {
        reportPageView(context, bar, RANKINGS_TAB_INDEX);
    }

    /**
     * The tab at position is showing: refreshes the rankings dot from what is stored.
     */
    public static void reportPageView(Context context, BottomNavigationBar bar, int position) {
        long latest = prefs(context).getLong(KEY_LATEST + GiftRankings.RANKINGS_TAB, 0L);
        reportPageView(context, bar, position, createTabMessage(latest, RANKINGS_TAB_INDEX, GiftRankings.RANKINGS_TAB));
    }

    /**
     * Stores the update time the message announces. If its tab is the one showing, the update
     * counts as seen; otherwise the tab's dot shows while the update is newer than the last one
     * seen. Until a tab id has a seen update time, its first announced update counts as seen, so
     * a fresh install starts without a dot.
     */
    public static void reportPageView(Context context, BottomNavigationBar bar, int position, TabMessage message) {
        if (message == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        String latestKey = KEY_LATEST + message.getTabId();
        String seenKey = KEY_SEEN + message.getTabId();
        long latest = Math.max(message.getUpdateTime(), prefs.getLong(latestKey, 0L));
        SharedPreferences.Editor editor = prefs.edit().putLong(latestKey, latest);
        if (position == message.getId() || prefs.getLong(seenKey, 0L) == 0L) {
            editor.putLong(seenKey, latest);
        }
        editor.apply();
        message.setToShowDot(latest > prefs(context).getLong(seenKey, latest));
        if (bar != null && message.getId() == RANKINGS_TAB_INDEX) {
            bar.setDot1Visible(message.isToShowDot());
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
