package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The schedule strip under a product card; ProductItemViewWithSchedule only shows or hides it.
 */
public class TimeSchedulesView extends LinearLayout {

    public TimeSchedulesView(Context context) {
        super(context);
    }

    public TimeSchedulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSchedulesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
