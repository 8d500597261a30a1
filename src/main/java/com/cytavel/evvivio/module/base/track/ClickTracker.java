package com.cytavel.evvivio.module.base.track;

import android.content.Context;

import com.cytavel.evvivio.module.analysis.AnalysisTracker;

/**
 * Counts a click that leads out to a merchant's page: category "click", action the merchant's type,
 * label the item's id.
 */
public class ClickTracker {

    private final Context context;
    private String type;
    private String itemId;

    private ClickTracker(Context context) {
        this.context = context;
    }

    public static ClickTracker with(Context context) {
        return new ClickTracker(context);
    }

    public ClickTracker setType(String type) {
        this.type = type;
        return this;
    }

    public ClickTracker setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public void send() {
        AnalysisTracker.getInstance(context).trackEvent("click", type, itemId, 0);
    }
}
