/*
 * Inflates the picker layout, puts the wheels into the mode given by lunar and onto timeInMillis,
 * and wires the solar, lunar and confirm buttons to onClick. The solar and lunar buttons go
 * through showMode, which keeps the lunar flag, the wheel mode and the buttons' selected states in
 * step. Confirm reads the wheels' time, hands it to the listener as a Calendar with the flag, and
 * dismisses. setDate only takes effect if it is called before the view is created.
 */
package com.cytavel.evvivio.module.base.datePicker;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.giftReminder.datepicker.DateModelFactory;
import com.cytavel.evvivio.module.giftReminder.datepicker.DatePicker;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

/**
 * Picks a day on solar or lunar wheels; confirming hands the solar day and whether it was picked
 * as a lunar date (1) or not (0) to the listener.
 */
public class DatePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Now, unless setDate gives another time.
     */
    private long timeInMillis = System.currentTimeMillis();
    /**
     * 0 for solar, 1 for lunar; starts at solar.
     */
    private int lunar;
    private DatePicker datePicker;
    private OnDateSelectedListener listener;

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setDate(long timeInMillis, int lunar) {
        this.timeInMillis = timeInMillis;
        this.lunar = lunar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_remind_date_picker, container, false);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        showMode(lunar);
        datePicker.setTimeInMillis(timeInMillis);
        view.findViewById(R.id.date_picker_solar).setOnClickListener(this);
        view.findViewById(R.id.date_picker_lunar).setOnClickListener(this);
        view.findViewById(R.id.date_picker_confirm).setOnClickListener(this);
        return view;
    }

    private void showMode(int lunar) {
        this.lunar = lunar;
        datePicker.setMode(getActivity(), lunar == 1 ? DateModelFactory.MODE_LUNAR : DateModelFactory.MODE_SOLAR);
        getView(R.id.date_picker_solar).setSelected(lunar == 0);
        getView(R.id.date_picker_lunar).setSelected(lunar == 1);
    }

    /**
     * Finds the buttons through the picker's parent, because showMode first runs inside
     * onCreateView, before the fragment's own getView can return the new layout.
     */
    private View getView(int id) {
        return ((View) datePicker.getParent()).findViewById(id);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.date_picker_solar:
                showMode(0);
                break;
            case R.id.date_picker_lunar:
                showMode(1);
                break;
            case R.id.date_picker_confirm:
                // Stored back so the field holds the confirmed time; the dialog closes even when
                // no listener is set.
                timeInMillis = datePicker.getTimeInMills();
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeInMillis);
                    listener.onDateSelected(calendar, lunar);
                }
                dismiss();
                break;
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, int lunar);
    }
}
