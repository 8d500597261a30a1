/*
 * BI events fired by the in-app browser's controls.
 */
package com.cytavel.evvivio.module.base.webview.stats;

import android.content.Context;

import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;

/**
 * BI events of the in-app browser.
 */
public class WebViewStats {

    /**
     * The page's callback name goes out as the event's url, so the event records which page action
     * the right item ran.
     */
    public static void onRightItemClick(Context context, String callback) {
        BiEventBuilder.createEvent(context, "webview_right_item_click").setUrl(callback).commit();
    }
}
