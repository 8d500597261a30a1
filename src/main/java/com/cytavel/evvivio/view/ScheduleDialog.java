/*
 * Shows a single-choice list of week labels taken from each schedule's time, with the current week
 * checked. A tap reports the chosen schedule.
 */
package com.cytavel.evvivio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.evvivio.bean.rank.RankSchedule;

import java.util.List;

/**
 * Picks one week of the weekly ranking: a list of the weeks' dates, the shown week checked.
 */
public class ScheduleDialog {

    public interface OnScheduleSelectListener {
        void onScheduleSelected(RankSchedule schedule);
    }

    private final Context context;
    private final List<RankSchedule> schedules;
    private final OnScheduleSelectListener listener;
    /**
     * Defaults to 0, so the first week is checked unless set before showDialog.
     */
    private int selectedIndex;

    private ScheduleDialog(Context context, List<RankSchedule> schedules, OnScheduleSelectListener listener) {
        this.context = context;
        this.schedules = schedules;
        this.listener = listener;
    }

    public static ScheduleDialog create(Context context, List<RankSchedule> schedules, OnScheduleSelectListener listener) {
        return new ScheduleDialog(context, schedules, listener);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void showDialog() {
        // Labels follow the list order, so the tapped position indexes schedules directly.
        String[] times = new String[schedules.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = schedules.get(i).getTime();
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(times, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no confirm button: a tap closes the dialog and reports the
                        // choice at once, even if it is the week already checked.
                        dialog.dismiss();
                        listener.onScheduleSelected(schedules.get(which));
                    }
                })
                .show();
    }
}
