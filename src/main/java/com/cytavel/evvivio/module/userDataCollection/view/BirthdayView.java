package com.cytavel.evvivio.module.userDataCollection.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.base.birthdayDatePicker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Second onboarding page: the birthday on year/month/day wheels, kept as "yyyy-MM-dd". The step
 * counts as done when a saved birthday was shown or once the user has gone past the page
 * (setSaved).
 */
public class BirthdayView extends LinearLayout {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private DatePicker datePicker;
    private boolean hasData;
    private boolean saved;

    public BirthdayView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dpToPx(12f);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText(R.string.step_birthday);
        addView(title);

        datePicker = new DatePicker(getContext());
        addView(datePicker);
    }

    /**
     * An empty or unreadable birthday leaves the wheels as they are.
     */
    public void setData(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        try {
            datePicker.setDate(dateFormat.parse(birthday).getTime());
            hasData = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getDataString() {
        return dateFormat.format(datePicker.getTimeInMills());
    }

    public boolean isCompleted() {
        return hasData || saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
