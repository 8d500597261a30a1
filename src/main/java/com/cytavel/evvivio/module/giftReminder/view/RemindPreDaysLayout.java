/*
 * A row of three toggle buttons that choose how many days before a reminder date to remind: 7, 5
 * or 1. dayViews and PRE_DAY_VALUES share the same index order. setPreDays restores a selection
 * from a comma-separated string, clicks toggle it, updateEnabledDays limits the buttons by the
 * reminder date, and getSelectedPreDaysSetting reads the selection back as a string.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.datePicker.utils.DateUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class RemindPreDaysLayout extends LinearLayout implements View.OnClickListener {

    /**
     * The output value for each dayViews index; this order must match the views assigned in
     * initViews.
     */
    private static final String[] PRE_DAY_VALUES = {"7", "5", "1"};

    private TextView[] dayViews = new TextView[3];
    private String[] selectedDays;

    public RemindPreDaysLayout(Context context) {
        super(context);
        initViews();
    }

    public RemindPreDaysLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RemindPreDaysLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pre_days, this, true);
        dayViews[0] = (TextView) findViewById(R.id.pre_7);
        dayViews[1] = (TextView) findViewById(R.id.pre_5);
        dayViews[2] = (TextView) findViewById(R.id.pre_1);

        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i].setOnClickListener(this);
        }
    }

    /**
     * Only adds selections; buttons that are already selected stay selected, because nothing is
     * cleared first.
     */
    public void setPreDays(String preDays) {
        try {
            if (TextUtils.isEmpty(preDays)) {
                return;
            }
            // A string longer than one char must contain a comma, so "7" and "7,1" pass but "75"
            // is ignored.
            if (preDays.length() != 1 && !preDays.contains(",")) {
                return;
            }
            // With a limit of 3 the split gives at most three tokens, so "7,5,1,1" leaves "1,1" as
            // the last token; like any other unknown token, it matches no case and is ignored.
            selectedDays = preDays.split(",", 3);
            for (int i = 0; i < selectedDays.length; i++) {
                String selectedDay = selectedDays[i];
                switch (selectedDay) {
                    case "7":
                        dayViews[0].setSelected(true);
                        break;
                    case "5":
                        dayViews[1].setSelected(true);
                        break;
                    case "1":
                        dayViews[2].setSelected(true);
                        break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Enables all three buttons, then disables each lead time longer than the days left; with 3
     * days to go only the 1-day button stays enabled, and with 0 days none do. Selection is left
     * unchanged.
     */
    public void updateEnabledDays(String remindDate) {
        for (TextView textView : dayViews) {
            textView.setEnabled(true);
        }
        int latestPre = DateUtils2.getDaysFromNow(remindDate);
        if(latestPre<1){
            dayViews[2].setEnabled(false);
        }
        if(latestPre<5){
            dayViews[1].setEnabled(false);
        }
        if(latestPre<7){
            dayViews[0].setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Toggles only the clicked button; the buttons are independent, so any combination can be
        // selected.
        for (int i = 0; i < dayViews.length; i++) {
            if (v == dayViews[i]) {
                dayViews[i].setSelected(!v.isSelected());
            }
        }
    }

    /**
     * The result is always in 7, 5, 1 order; for example, selecting the first and third buttons
     * gives "7,1", and selecting none gives an empty string.
     */
    public String getSelectedPreDaysSetting() {
        StringBuilder selectedSetting = new StringBuilder();
        for (int i = 0; i < dayViews.length; i++) {
            TextView day = dayViews[i];
            if (day.isSelected()) {
                selectedSetting.append(PRE_DAY_VALUES[i]);
                selectedSetting.append(",");
            }
        }
        // Removes the trailing comma left after the last value; with no selection there is no
        // comma to remove.
        if(selectedSetting.toString().contains(",")){
            selectedSetting.deleteCharAt(selectedSetting.length() - 1);
        }
        return selectedSetting.toString();
    }





}
