/*
 * Shows the header of one gift reminder: a target-and-reason line, an optional remark, the gift
 * date in solar or lunar form, and either a relative day word or a day count. Every constructor
 * runs init, which inflates the layout and caches the child views, so setReminder can bind
 * straight away. setReminder delegates to bindReminder, which uses showDayCount to switch between
 * the two day displays.
 */
package com.cytavel.evvivio.module.giftReminder.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.module.base.datePicker.utils.DateUtils2;
import com.cytavel.evvivio.module.giftReminder.cache.GiftRemindCache;

public class GiftRemindHeaderView extends LinearLayout {

    private TextView noteView;

    private TextView timeView;

    private View dayCountLayout;

    private TextView targetView;

    private TextView mediumDayRemindView;

    private TextView countPreView;

    private TextView countCenterView;

    private TextView countSufView;

    private PresentReminder reminder;

    public GiftRemindHeaderView(Context context) {
        super(context);
        init();
    }

    public GiftRemindHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftRemindHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        inflate(getContext(), R.layout.view_gift_reminder_header,this);
        dayCountLayout = findViewById(R.id.header_day_count_layout);
        mediumDayRemindView = (TextView) findViewById(R.id.gift_reminder_header_medium_day_remind);
        targetView = (TextView) findViewById(R.id.gift_reminder_header_target);
        noteView = (TextView) findViewById(R.id.gift_reminder_header_note);
        timeView = (TextView) findViewById(R.id.gift_reminder_header_time);
        countPreView = (TextView) findViewById(R.id.gift_reminder_header_count_pre);
        countCenterView = (TextView) findViewById(R.id.gift_reminder_header_count_center);
        countSufView = (TextView) findViewById(R.id.gift_reminder_header_count_suf);
    }

    public void setReminder(PresentReminder reminder){
        bindReminder(reminder);
    }

    private void bindReminder(PresentReminder reminder){
        this.reminder = reminder;
        // Both parts come from GiftRemindCache lookups on the reminder's target and reason codes,
        // joined by the default_string_format resource.
        targetView.setText(getResources().getString(R.string.default_string_format,GiftRemindCache.targetText(reminder.getTarget()),GiftRemindCache.reasonText(reminder.getReason())));
        // TextUtils.isEmpty treats null and "" alike, so a missing remark hides the note row
        // instead of showing blank text.
        if(!TextUtils.isEmpty(reminder.getRemark())){
            noteView.setText(reminder.getRemark());
            noteView.setVisibility(View.VISIBLE);
        }else{
            noteView.setVisibility(View.GONE);
        }

        // A lunar_date of 0 formats present_date as a solar date; any other value shows the lunar
        // month and day built from the same present_date.
        if(reminder.getLunar_date() == 0){
            timeView.setText(DateUtils2.formatSolarDate(reminder.getPresent_date()));
        }else{
            timeView.setText(getResources().getString(R.string.default_string_format_date, DateUtils2.lunarMonth(reminder.getPresent_date()),DateUtils2.lunarDay(reminder.getPresent_date())));
        }

        // Negative values are past dates: -1 is labelled yesterday, 0 today and 1 tomorrow.
        int dayDiff = DateUtils2.daysUntil(reminder.getPresent_date());
        // Dates two or more days past show neither the day word nor the count.
        if(dayDiff <= -2){
            dayCountLayout.setVisibility(GONE);
            mediumDayRemindView.setVisibility(GONE);
        } else {
            switch (dayDiff){
                case -1:
                    mediumDayRemindView.setText(getContext().getResources().getString(R.string.yesterday));
                    showDayCount(false);
                    break;
                case 0:
                    mediumDayRemindView.setText(getContext().getResources().getString(R.string.today));
                    showDayCount(false);
                    break;
                case 1:
                    mediumDayRemindView.setText(getContext().getResources().getString(R.string.tomorrow));
                    showDayCount(false);
                    break;
                // From 2 upward the number itself is shown; for example, a dayDiff of 5 sets the
                // center text to "5" and reveals the count layout.
                default:
                    countCenterView.setText(dayDiff + "");
                    showDayCount(true);
            }
        }
    }

    /**
     * Keeps the count layout and the day-word view mutually exclusive: one is VISIBLE and the
     * other GONE.
     */
    public void showDayCount(boolean show){
        if(show){
            dayCountLayout.setVisibility(VISIBLE);
            mediumDayRemindView.setVisibility(GONE);
        }else{
            dayCountLayout.setVisibility(GONE);
            mediumDayRemindView.setVisibility(VISIBLE);
        }
    }
}
