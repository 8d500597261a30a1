/*
 * Feeds a month grid: blank cells for the weekdays before the 1st, then one cell per day. Each
 * cell is a centred TextView; a day whose number as text is in the signed list is selected and
 * red, the others dark grey.
 */
package com.cytavel.evvivio.module.signin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.evvivio.bean.credit.SigninInfo;
import com.cytavel.evvivio.module.signin.model.SigninCalendar;

import java.util.Calendar;
import java.util.List;

/**
 * The days of the calendar's month, after blank cells up to its first weekday; a day found in the
 * signed history is marked.
 */
public class SigninCalendarAdapter extends BaseAdapter {

    private final Context context;
    private final int offset;
    private final int days;
    private final List<String> signed;

    public SigninCalendarAdapter(Context context, SigninCalendar calendar, SigninInfo info) {
        this.context = context;
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(calendar.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Weeks start on Sunday: a month beginning on a Wednesday (DAY_OF_WEEK 4) gives 3 blanks.
        offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        signed = info.getSignedList();
    }

    @Override
    public int getCount() {
        // A 30-day month starting on a Wednesday gives 3 + 30 = 33 cells.
        return offset + days;
    }

    /**
     * The day of the month at the position, or 0 for a blank cell.
     */
    @Override
    public Object getItem(int position) {
        // With offset 3, positions 0 to 2 give 0 and position 3 gives day 1.
        return position < offset ? 0 : position - offset + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        int day = (Integer) getItem(position);
        view.setText(day == 0 ? "" : String.valueOf(day));
        // Only an entry equal to the bare number, such as "5", matches; "05" would not.
        boolean isSigned = day != 0 && signed.contains(String.valueOf(day));
        view.setSelected(isSigned);
        view.setTextColor(isSigned ? Color.RED : Color.DKGRAY);
        return view;
    }
}
