/*
 * Date picker made of day, month and year NumberPickers driven by a DatePickerModel. The
 * constructor reads calendarMode, minDate, maxDate and pickerLayout from XML, has
 * DatePickerModelFactory build the model, and hands it to DatePickerDelegate, which inflates the
 * wheels. A wheel change goes to a model setter. The setter clamps the date into the min/max
 * range, stores it and notifies the delegate. The delegate then resets every wheel's range and
 * value and calls the OnDateChangedListener with the selected millis. Instance state is only the
 * selected time, saved and restored through the model.
 */
package com.cytavel.evvivio.module.base.birthdayDatePicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.birthdayDatePicker.simonvt.NumberPicker;
import com.cytavel.evvivio.module.base.birthdayDatePicker.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker extends FrameLayout {
    public interface OnDateChangedListener {
        void onDateChanged(DatePicker datePicker, long selectedTimeInMills);
    }

    /**
     * Passed to DatePickerModelFactory; the constructor overwrites it with the calendarMode
     * attribute, whose default is also 2.
     */
    private int mode = 2;

    private static final String TAG = DatePicker.class.getSimpleName();
    /**
     * setModel registers the delegate as this listener, so model changes flow back to the wheels.
     */
    private interface ModelChangeListener {
        void onModelChanged(final DatePickerModel model);
    }

    /**
     * In AbstractCalendarModel, months follow java.util.Calendar with 0 for January, and
     * getMinDate2 and getMaxDate2 return the bounding calendars themselves rather than copies.
     */
    public static interface DatePickerModel {
        long getSelectedTimeInMillis();
        void setTimeInMillis(final long timeInMillis);
        Calendar getMinDate2();
        void setMinDate2(final long minDate);
        Calendar getMaxDate2();
        void setMaxDate2(final long maxDate);
        int getYear();
        int getMonth();
        int getDayOfMonth();
        int getMonthCount();
        int getDayCount();
        void setYear(final int year);
        void setMonth(final int month);
        void setDayOfMonth(final int dayOfMonth);
        NumberPicker.Formatter getDayFormatter();
        NumberPicker.Formatter getMonthFormatter();
        void setListener(final ModelChangeListener listener);
        Parcelable saveState(final Parcelable bundle);
        void restoreState(final Parcelable parcelable);
        boolean isYearRangeActive();
        int getFirstMonth();
        int getLastMonthIndex();
        boolean isInMinMonth();
        boolean isInMaxMonth();
        int getMaxDayOfMaxMonth();
        int getMinDay();
    }

    /**
     * Lets DatePicker reach its delegate only for the change listener and the enabled state.
     */
    static interface PickerView {

        void setChangeListener(DatePicker.OnDateChangedListener changeListener);
        void setPickerEnabled(boolean enabled);
        boolean isPickerEnabled();
    }

    /**
     * Parcel order matters: the superclass state is written first and the long last, and the
     * Parcel constructor reads them back in that order.
     */
    private static class SavedState extends View.BaseSavedState {
        private final long selectedTime;

        public static final Parcelable.Creator<DatePicker.SavedState> CREATOR = new Parcelable.Creator<DatePicker.SavedState>() {
            @Override
            public DatePicker.SavedState createFromParcel(Parcel source) {
                return new DatePicker.SavedState(source);
            }

            @Override
            public DatePicker.SavedState[] newArray(int size) {
                return new DatePicker.SavedState[size];
            }
        };

        private SavedState(Parcelable superState, long selectedTime) {
            super(superState);
            this.selectedTime = selectedTime;
        }

        private SavedState(Parcel in) {
            super(in);
            this.selectedTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(this.selectedTime);
        }
    }
    private DatePickerModel model;
    private DatePicker.PickerView view;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // defStyleRes is passed on so a style resource can supply the attributes. The TypedArray
        // is recycled once every value has been copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyleAttr, defStyleRes);
        this.mode = a.getInt(R.styleable.DatePicker_calendarMode, 2);
        String minDate = a.getString(R.styleable.DatePicker_minDate);
        String maxDate = a.getString(R.styleable.DatePicker_maxDate);
        // 0 means no custom layout was given; the delegate then falls back to its default.
        int pickerLayout = a.getResourceId(R.styleable.DatePicker_pickerLayout, 0);
        a.recycle();
        // The model must exist before the delegate, which reads it to set up the wheels.
        this.model = DatePickerModelFactory.create(this.mode, context, minDate, maxDate);
        this.view = new DatePicker.DatePickerDelegate(this, context, this.model, pickerLayout);
    }

    public int getMode() {
        return this.mode;
    }
    public long getTimeInMills() {
        return this.model.getSelectedTimeInMillis();
    }

    public void setOnDateChangedListener(DatePicker.OnDateChangedListener changeListener) {
        this.view.setChangeListener(changeListener);
    }

    /**
     * The model clamps the value and fires its listener, so a registered OnDateChangedListener is
     * also called.
     */
    public void setDate(long selectedTimeInMills) {
        this.model.setTimeInMillis(selectedTimeInMills);
    }

    public long getMinDate() {
        return this.model.getMinDate2().getTimeInMillis();
    }

    /**
     * A bound on the same calendar day as the current one is ignored; otherwise the selection may
     * be pulled into the new range.
     */
    public void setMinDate(long minDate) {
        this.model.setMinDate2(minDate);
    }

    public long getMaxDate() {
        return this.model.getMaxDate2().getTimeInMillis();
    }

    public void setMaxDate(long maxDate) {
        this.model.setMaxDate2(maxDate);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The model wraps the superclass state in a SavedState that also holds the selected time.
        Parcelable superState = super.onSaveInstanceState();
        return this.model.saveState(superState);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The parent gets its own part of the state; the model re-applies the time, clamped and
        // with notification.
        View.BaseSavedState savedState = (View.BaseSavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.model.restoreState(savedState);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on a real change. isEnabled reports the delegate's flag rather than the
        // View's.
        if(this.view.isPickerEnabled() != enabled) {
            super.setEnabled(enabled);
            this.view.setPickerEnabled(enabled);
        }

    }

    @Override
    public boolean isEnabled() {
        return this.view.isPickerEnabled();
    }

    /**
     * Connects wheels and model both ways: wheel changes go to model setters, and model changes
     * come back through onModelChanged.
     */
    static class DatePickerDelegate implements DatePicker.PickerView, DatePicker.ModelChangeListener, NumberPicker.OnValueChangeListener {

        private static final int DEFAULT_LAYOUT;
        private final NumberPicker dayPicker;
        private final NumberPicker monthPicker;
        private final NumberPicker yearPicker;
        OnDateChangedListener changeListener;
        protected DatePicker datePicker;
        protected DatePickerModel model;

        protected Context context;
        private boolean enabled = true;

        public DatePickerDelegate(DatePicker datePicker, Context context, DatePickerModel model, int pickerLayout) {
            this.datePicker = datePicker;
            this.context = context;
            // Zero or negative layout ids fall back to DEFAULT_LAYOUT, set in the static block at
            // the end of this class.
            pickerLayout = pickerLayout<= 0?DEFAULT_LAYOUT:pickerLayout;
            LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            // The inflated layout must contain NumberPickers with ids day, month and year. It is
            // attached directly to the DatePicker.
            inflater.inflate(pickerLayout, datePicker, true);
            this.dayPicker = (NumberPicker)datePicker.findViewById(R.id.day);
            // The month wheel repeats more slowly on long press than the day and year wheels.
            this.dayPicker.setOnLongPressUpdateInterval(100L);
            this.dayPicker.setOnValueChangedListener(this);
            this.monthPicker = (NumberPicker)datePicker.findViewById(R.id.month);
            this.monthPicker.setOnLongPressUpdateInterval(200L);
            this.monthPicker.setOnValueChangedListener(this);
            this.yearPicker = (NumberPicker)datePicker.findViewById(R.id.year);
            this.yearPicker.setOnLongPressUpdateInterval(100L);
            this.yearPicker.setOnValueChangedListener(this);
            this.setModel(model);
        }

        public void setModel(DatePickerModel model) {
            // A null model, or the one already set, is ignored. The constructor's call passes the
            // first test because the field starts null.
            if(this.model != model && model != null) {
                this.model = model;
                this.model.setListener(this);
                this.dayPicker.setFormatter(this.model.getDayFormatter());
                this.monthPicker.setFormatter(this.model.getMonthFormatter());
                this.updatePickers();
            }

        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Pickers are told apart by identity. Each setter recomputes the whole date and ends
            // in onModelChanged, which resets all three wheels.
            if(picker == this.dayPicker) {
                this.model.setDayOfMonth(newVal);
            } else if(picker == this.monthPicker) {
                this.model.setMonth(newVal);
            } else if(picker == this.yearPicker) {
                this.model.setYear(newVal);
            }

        }

        @Override
        public void onModelChanged(DatePickerModel newModel) {
            // Wheels are refreshed before the outside listener runs. The time is read from
            // this.model rather than from the argument.
            this.updatePickers();
            if(this.changeListener != null) {
                this.changeListener.onDateChanged(this.datePicker, this.model.getSelectedTimeInMillis());
            }

        }

        /**
         * Runs on every model change and applies ranges first, then values. Year bounds come from
         * the min and max calendars, for example 1970 to the current year with the default bounds.
         */
        private void updatePickers() {

            // AlternateDatePickerModel gets 0-based month bounds; any other model gets the bounds
            // from updateDefaultRanges.
            if(this.model instanceof AlternateDatePickerModel) {
                this.updateAlternateRanges();
            } else {
                this.updateDefaultRanges();
            }

            // Ranges are set before values, so each setValue is checked against the new range.
            this.yearPicker.setMinValue(this.model.getMinDate2().get(Calendar.YEAR));
            this.yearPicker.setMaxValue(this.model.getMaxDate2().get(Calendar.YEAR));
            // Wrapping is turned off on all three wheels after their ranges are set.
            this.dayPicker.setWrapSelectorWheel(false);
            this.monthPicker.setWrapSelectorWheel(false);
            this.yearPicker.setWrapSelectorWheel(false);
            this.yearPicker.setValue(this.model.getYear());
            this.monthPicker.setValue(this.model.getMonth());
            this.dayPicker.setValue(this.model.getDayOfMonth());
        }

        private void updateAlternateRanges() {
            if(this.model.isYearRangeActive()) {
                this.monthPicker.setMinValue(this.model.getFirstMonth());
                this.monthPicker.setMaxValue(this.model.getMonthCount() - 1);
                this.monthPicker.setWrapSelectorWheel(false);
            } else {
                this.monthPicker.setMinValue(0);
                this.monthPicker.setMaxValue(this.model.getLastMonthIndex());
                this.monthPicker.setWrapSelectorWheel(false);
            }

            // The day wheel starts at the min date's day in the min month and ends at the max
            // date's day in the max month; otherwise it spans the whole month. If min and max fall
            // in the same month, only the min branch runs, so the upper end is the month length.
            // Example: with min 1970/01/15 and January 1970 selected, the wheel runs from 15 to
            // 31.
            if(this.model.isInMinMonth()) {
                this.dayPicker.setMinValue(this.model.getMinDate2().get(Calendar.DAY_OF_MONTH));
                this.dayPicker.setMaxValue(this.model.getDayCount());
                this.dayPicker.setWrapSelectorWheel(false);
            } else if(this.model.isInMaxMonth()) {
                this.dayPicker.setMinValue(1);
                this.dayPicker.setMaxValue(this.model.getMaxDate2().get(Calendar.DAY_OF_MONTH));
                this.dayPicker.setWrapSelectorWheel(false);
            } else {
                this.dayPicker.setMinValue(1);
                this.dayPicker.setMaxValue(this.model.getDayCount());
                this.dayPicker.setWrapSelectorWheel(false);
            }

        }

        private void updateDefaultRanges() {
            // Here the month wheel starts at 1 outside a year range and ends at getMonthCount()
            // inside one. Day bounds come from getMinDay and getMaxDayOfMaxMonth instead of the
            // calendars.
            if(this.model.isYearRangeActive()) {
                this.monthPicker.setMinValue(this.model.getFirstMonth());
                this.monthPicker.setMaxValue(this.model.getMonthCount());
                this.monthPicker.setWrapSelectorWheel(false);
            } else {
                this.monthPicker.setMinValue(1);
                this.monthPicker.setMaxValue(this.model.getLastMonthIndex());
                this.monthPicker.setWrapSelectorWheel(false);
            }

            if(this.model.isInMinMonth()) {
                this.dayPicker.setMinValue(this.model.getMinDay());
                this.dayPicker.setMaxValue(this.model.getDayCount());
                this.dayPicker.setWrapSelectorWheel(false);
            } else if(this.model.isInMaxMonth()) {
                this.dayPicker.setMinValue(1);
                this.dayPicker.setMaxValue(this.model.getMaxDayOfMaxMonth());
                this.dayPicker.setWrapSelectorWheel(false);
            } else {
                this.dayPicker.setMinValue(1);
                this.dayPicker.setMaxValue(this.model.getDayCount());
                this.dayPicker.setWrapSelectorWheel(false);
            }

        }

        @Override
        public void setChangeListener(OnDateChangedListener changeListener) {
            this.changeListener = changeListener;
        }

        @Override
        public void setPickerEnabled(boolean enabled) {
            this.dayPicker.setEnabled(enabled);
            this.monthPicker.setEnabled(enabled);
            this.yearPicker.setEnabled(enabled);
            this.enabled = enabled;
        }

        @Override
        public boolean isPickerEnabled() {
            return this.enabled;
        }

        static {
            DEFAULT_LAYOUT = R.layout.user_data_date_picker;
        }
    }

    /**
     * Calendar-based model. selectedCalendar is the date shown, minCalendar and maxCalendar bound
     * it, and tempCalendar is scratch space that most methods overwrite, so it carries nothing
     * from one call to the next.
     */
    public abstract static class AbstractCalendarModel implements DatePicker.DatePickerModel {
        protected Context context;
        /**
         * Format of the minDate and maxDate XML strings, for example 2000/01/31.
         */
        protected final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        protected Calendar tempCalendar;
        protected Calendar selectedCalendar;
        protected Calendar minCalendar;
        protected Calendar maxCalendar;
        /**
         * Read once when the class loads, so the default max date stays in that year for the life
         * of the process.
         */
        protected static final int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
        protected DatePicker.ModelChangeListener listener;
        protected NumberPicker.Formatter plainFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%d", value);
            }
        };
        protected NumberPicker.Formatter monthFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Calendar months start at 0, so wheel value 0 is shown as 1.
                return String.format(Locale.getDefault(), "%d", value + 1);
            }
        };

        public AbstractCalendarModel(Context context, String minDate, String maxDate) {
            this.context = context;
            this.tempCalendar = Calendar.getInstance();
            this.selectedCalendar = Calendar.getInstance();
            this.minCalendar = Calendar.getInstance();
            // Only year, month and day are set, so the default min keeps the current time of day.
            this.minCalendar.set(1970, Calendar.JANUARY, 1);
            this.maxCalendar = Calendar.getInstance();
            // The default max is the last day of CURRENT_YEAR. In a 12-month year, maxMonth is 11
            // and its day count is 31, giving December 31.
            int maxMonth = this.getMonthCountInYear(CURRENT_YEAR) - 1;
            this.maxCalendar.set(CURRENT_YEAR, maxMonth, this.getDayCountInMonth(CURRENT_YEAR, maxMonth));
            // A string that fails to parse is logged and the default bound is kept. A parsed one
            // carries midnight in the default time zone.
            if(minDate != null) {
                try {
                    Date parsedMinDate = this.dateFormat.parse(minDate);
                    this.minCalendar.setTimeInMillis(parsedMinDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if(maxDate != null) {
                try {
                    Date parsedMaxDate = this.dateFormat.parse(maxDate);
                    this.maxCalendar.setTimeInMillis(parsedMaxDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int getMonthCount() {
            return this.getMonthCountInYear(this.selectedCalendar.get(Calendar.YEAR));
        }

        /**
         * Moves tempCalendar to the given year and turns the highest month index into a count by
         * adding one.
         */
        public int getMonthCountInYear(int year) {
            this.tempCalendar.set(Calendar.YEAR, year);
            return this.tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
        }

        @Override
        public int getDayCount() {
            return this.getDayCountInMonth(this.selectedCalendar.get(Calendar.YEAR), this.selectedCalendar.get(Calendar.MONTH));
        }

        /**
         * Overwrites tempCalendar's year and month, so callers cannot rely on its earlier contents
         * after calling this.
         */
        public int getDayCountInMonth(int year, int month) {
            this.tempCalendar.set(Calendar.YEAR, year);
            this.tempCalendar.set(Calendar.MONTH, month);
            return this.tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public NumberPicker.Formatter getDayFormatter() {
            return this.plainFormatter;
        }

        @Override
        public NumberPicker.Formatter getMonthFormatter() {
            return this.monthFormatter;
        }

        @Override
        public void setTimeInMillis(long selectedTimeInMills) {
            // Clamps into the min/max range before storing: with min 1970/01/01, a time in 1960
            // selects the min instead. Every call notifies the listener, even when the date is
            // unchanged.
            this.tempCalendar.setTimeInMillis(selectedTimeInMills);
            if(this.tempCalendar.before(this.minCalendar)) {
                this.tempCalendar.setTimeInMillis(this.minCalendar.getTimeInMillis());
            } else if(this.tempCalendar.after(this.maxCalendar)) {
                this.tempCalendar.setTimeInMillis(this.maxCalendar.getTimeInMillis());
            }

            this.setSelectedTime(this.tempCalendar.getTimeInMillis());
            this.notifyListener();
        }

        @Override
        public Calendar getMinDate2() {
            return this.minCalendar;
        }

        @Override
        public Calendar getMaxDate2() {
            return this.maxCalendar;
        }

        @Override
        public boolean isInMaxMonth() {
            return CalendarUtils.isSameMonth(this.selectedCalendar, this.maxCalendar);
        }

        @Override
        public boolean isInMinMonth() {
            return CalendarUtils.isSameMonth(this.selectedCalendar, this.minCalendar);
        }

        @Override
        public void setMaxDate2(long maxDate) {
            this.tempCalendar.setTimeInMillis(maxDate);
            // Compared by day, so a new bound on the same calendar day as the old one is dropped,
            // time of day included.
            if(!CalendarUtils.isSameDay(this.tempCalendar, this.maxCalendar)) {
                this.maxCalendar.setTimeInMillis(maxDate);
                // The selection is pulled down to the new max so it never lies past it.
                if(this.selectedCalendar.after(this.maxCalendar)) {
                    this.setSelectedTime(this.maxCalendar.getTimeInMillis());
                }
                this.notifyListener();

            }
        }

        @Override
        public void setMinDate2(long minDate) {
            this.tempCalendar.setTimeInMillis(minDate);
            if(!CalendarUtils.isSameDay(this.tempCalendar, this.minCalendar)) {
                this.minCalendar.setTimeInMillis(minDate);
                // Likewise the selection is raised to the new min so it never lies before it.
                if(this.selectedCalendar.before(this.minCalendar)) {
                    this.setSelectedTime(this.minCalendar.getTimeInMillis());
                }
                this.notifyListener();

            }
        }

        @Override
        public long getSelectedTimeInMillis() {
            return this.selectedCalendar.getTimeInMillis();
        }

        @Override
        public int getYear() {
            return this.selectedCalendar.get(Calendar.YEAR);
        }

        @Override
        public int getMonth() {
            return this.selectedCalendar.get(Calendar.MONTH);
        }

        @Override
        public int getDayOfMonth() {
            return this.selectedCalendar.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public void setYear(int year) {
            // add adjusts a day that does not exist in the target year: 2020/02/29 moved to 2021
            // becomes 2021/02/28. Going through setTimeInMillis then clamps and notifies.
            this.tempCalendar.setTimeInMillis(this.selectedCalendar.getTimeInMillis());
            this.tempCalendar.add(Calendar.YEAR, year - this.tempCalendar.get(Calendar.YEAR));
            this.setTimeInMillis(this.tempCalendar.getTimeInMillis());
        }

        @Override
        public void setMonth(int month) {
            this.tempCalendar.setTimeInMillis(this.selectedCalendar.getTimeInMillis());
            // A jump from maxMonth to 0 counts as one month forward and from 0 to maxMonth as one
            // month back, so the year moves with the wheel. Any other pick adds the difference;
            // going from 2 to 5 adds 3 months. getMonthCount reuses tempCalendar but only sets the
            // year it already holds, so the copy made above survives.
            int maxMonth = this.getMonthCount();
            int currentMonth = this.tempCalendar.get(Calendar.MONTH);
            if(currentMonth == maxMonth && month == 0) {
                this.tempCalendar.add(Calendar.MONTH, 1);
            } else if(currentMonth == 0 && month == maxMonth) {
                this.tempCalendar.add(Calendar.MONTH, -1);
            } else {
                this.tempCalendar.add(Calendar.MONTH, month - currentMonth);
            }

            this.setTimeInMillis(this.tempCalendar.getTimeInMillis());
        }

        @Override
        public void setDayOfMonth(int dayOfMonth) {
            this.tempCalendar.setTimeInMillis(this.selectedCalendar.getTimeInMillis());
            // Days follow the same rule. With 31 days, moving from 31 to 1 gives the first of the
            // next month, and from 1 to 31 the last day of the previous month; moving from 10 to
            // 15 adds 5. getDayCount sets tempCalendar to the year and month it already holds.
            int maxDay = this.getDayCount();
            int currentDay = this.tempCalendar.get(Calendar.DAY_OF_MONTH);
            if(currentDay == maxDay && dayOfMonth == 1) {
                this.tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if(currentDay == 1 && dayOfMonth == maxDay) {
                this.tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                this.tempCalendar.add(Calendar.DAY_OF_MONTH, dayOfMonth - currentDay);
            }

            this.setTimeInMillis(this.tempCalendar.getTimeInMillis());
        }

        @Override
        public Parcelable saveState(Parcelable bundle) {
            return new SavedState(bundle, this.getSelectedTimeInMillis());
        }

        @Override
        public void restoreState(Parcelable parcelable) {
            // Expects the state made by saveState. Restoring goes through setTimeInMillis, so the
            // time is re-clamped to the current bounds and the listener fires.
            SavedState savedState = (SavedState)parcelable;
            this.setTimeInMillis(savedState.selectedTime);
        }

        @Override
        public void setListener(ModelChangeListener listener) {
            this.listener = listener;
        }

        protected void notifyListener() {
            if(this.listener != null) {
                this.listener.onModelChanged(this);
            }

        }

        /**
         * Writes without clamping or notifying. Callers clamp beforehand and notify on their own.
         */
        protected void setSelectedTime(long timeInMills) {
            this.selectedCalendar.setTimeInMillis(timeInMills);
        }
    }
}
