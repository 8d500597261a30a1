/*
 * Shows one past-draw entry: a formatted draw date, a participant count and a PassedLuckyCoverView
 * for the prize. bind fills in all three from a PastAward, and shows a top spacer on every list
 * position except the first.
 */
package com.cytavel.evvivio.module.luckydraw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.lucky.PastAward;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 往期回顾详情
 */
public class PassedLuckyItemView extends LinearLayout{

    private TextView dateTimeView;

    private TextView joinCountView;

    private PassedLuckyCoverView coversView;

    private PastAward pastAward;

    private View spacingView;

    public PassedLuckyItemView(Context context) {
        super(context);
        initView();
    }


    public PassedLuckyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PassedLuckyItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_passed_lucky_item, this);
        dateTimeView = (TextView) view.findViewById(R.id.date_time);
        joinCountView = (TextView) view.findViewById(R.id.join_count);
        coversView = (PassedLuckyCoverView) view.findViewById(R.id.item_covers);
        spacingView = view.findViewById(R.id.spacing);
    }

    public void bind(int position, final PastAward pastAward) {
        // The spacer separates entries, and it is hidden at position 0 so the list starts without
        // a gap.
        if(position == 0) {
            spacingView.setVisibility(GONE);
        } else {
            spacingView.setVisibility(VISIBLE);
        }
        this.pastAward = pastAward;
        if(this.pastAward != null) {
            try {
                // The day string is parsed as year-month-day and reformatted as month, day and
                // full weekday name in the device locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = format.parse(pastAward.getDay());
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat("MM月dd日 EEEE", Locale.getDefault());
                String dateTime = dateFormat.format(date);
                dateTimeView.setText(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                dateTimeView.setText(pastAward.getDay());
            }
            // The visitor count is shown as a plain number.
            joinCountView.setText(String.valueOf(pastAward.getVisitors()));
            // The cover view keeps the item and writes the selected image index back into it.
            coversView.setContent(pastAward.getItem());
        }
    }

}
