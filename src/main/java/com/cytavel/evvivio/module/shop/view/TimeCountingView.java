/*
 * A small row that inflates a layout with a time text plus a reminder label and divider.
 * setTimeText sets the time string and shows or hides the label and divider together.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class TimeCountingView extends LinearLayout{

    View flagTimeText,flagTimeDivLine;
    TextView timeText;

    public TimeCountingView(Context context) {
        super(context);
        initViews();
    }

    public TimeCountingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeCountingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_time_counting, this,true);
        flagTimeText = findViewById(R.id.flag_time_text);
        flagTimeDivLine = findViewById(R.id.flag_time_div_line);
        timeText = (TextView) findViewById(R.id.time_text);
    }


    /**
     * 设置剩余时间
     *
     * @param showReminderText 是否显示标题
     * @param text 内容
     */
    public void setTimeText(String text, boolean showReminderText) {
        // A null text leaves the previous time text in place. The visibility update below still
        // runs either way.
        if (text != null) {
            timeText.setText(text);
        }
        flagTimeText.setVisibility(showReminderText ? View.VISIBLE : View.GONE);
        flagTimeDivLine.setVisibility(showReminderText ? View.VISIBLE : View.GONE);
    }
}
