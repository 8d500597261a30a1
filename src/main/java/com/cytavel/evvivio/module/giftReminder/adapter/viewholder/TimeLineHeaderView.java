/*
 * Shows the header row of the reminder timeline in one of two states. Bound to a GiftReminder, it
 * shows the reminder's name, its solar or lunar date and a countdown. Empty, it shows a
 * placeholder note and the date taken when the view was built. Both states write into the same
 * child views, inflated once in initViews. The reminder field decides whether a click does
 * anything: only a bound reminder is put in the Router cache before the edit page opens.
 */
package com.cytavel.evvivio.module.giftReminder.adapter.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminder;
import com.cytavel.evvivio.module.giftReminder.datepicker.utils.DateTextUtils;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

/**
 * 提醒列表的头部
 * 1 : Content view
 * 2:  empty view
 */
public class TimeLineHeaderView extends RelativeLayout {
    private ImageView centerPoint;
    private TextView noteText;
    private TextView timeText;
    private TextView countPreText;
    private TextView countCenterText;
    private TextView countSufText;
    private View headerContent;

    private GiftReminder reminder;
    /**
     * Captured once at construction, so the empty state shows the date of that moment.
     */
    private Calendar calendar = Calendar.getInstance();

    public TimeLineHeaderView(Context context) {
        super(context);
        initViews();
    }

    public TimeLineHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeLineHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews(){
        // Inflated into this view itself; every constructor calls this, so the child fields are
        // set before any bind.
        View.inflate(getContext(), R.layout.item_list_reminder_header, this);
        headerContent = findViewById(R.id.header_content);
        centerPoint = (ImageView) findViewById(R.id.gift_reminder_header_center_point);
        noteText = (TextView) findViewById(R.id.gift_reminder_header_note);
        timeText = (TextView) findViewById(R.id.gift_reminder_header_time);
        countPreText = (TextView) findViewById(R.id.gift_reminder_header_count_pre);
        countCenterText = (TextView) findViewById(R.id.gift_reminder_header_count_center);
        countSufText = (TextView) findViewById(R.id.gift_reminder_header_count_suf);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Does nothing in the empty state, where showNoReminder has cleared the reminder.
                if (reminder != null) {
                    Router.setCache("key_gift_remind_entity", reminder);
                    Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.giftReminder.activity.EditGiftReminderActivity");
                }
            }
        });
    }

    public void setReminder(GiftReminder remin){
        // remin must be non-null, as bindReminder reads its name at once.
        bindReminder(remin);
    }

    public void showNoReminder(){
        reminder = null;
        centerPoint.setSelected(false);
        noteText.setText(getContext().getResources().getString(R.string.no_reminder));
        // Calendar months are zero-based, hence the +1.
        timeText.setText(String.format("%d年公历%d月%d日", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        countPreText.setText("");
        countCenterText.setText("");
        countSufText.setText("");
    }

    private void bindReminder(GiftReminder remin){
        this.reminder = remin;
        centerPoint.setSelected(true);
        noteText.setText(remin.getName());

        //设置时间显示
        if (remin.getLunar_date() == 0) {
            timeText.setText(DateTextUtils.formatSolarDate(remin.getDate()));
        } else {
            timeText.setText(DateTextUtils.formatLunarDate(remin.getDate()));
        }
        //设置剩余天数显示
        int day = DateTextUtils.getCountDownDays(remin.getDate());
        // -1 and 0 each show a single hint and hide the number and its suffix. Any other count,
        // e.g. 5, shows the count_down text, "5" and the day text, and makes both views visible
        // again after an earlier -1 or 0.
        switch (day) {
            case -1:
                countPreText.setText(getContext().getResources().getString(R.string.hint_count_down_days_0));
                countCenterText.setVisibility(GONE);
                countSufText.setVisibility(GONE);
                break;
            case 0:
                //day = 0 今天
                countPreText.setText(getContext().getResources().getString(R.string.hint_count_down_days_1));
                this.countCenterText.setVisibility(GONE);
                countSufText.setVisibility(GONE);
                break;
            default:
                countPreText.setText(getContext().getResources().getString(R.string.count_down));
                countCenterText.setText("" + day);
                countSufText.setText(getContext().getResources().getString(R.string.day));
                this.countCenterText.setVisibility(VISIBLE);
                countSufText.setVisibility(VISIBLE);
                break;
            }
    }

    /**
     * Returns the inner header_content view, not this view itself.
     */
    public View getContentView() {
        return headerContent;
    }

}
