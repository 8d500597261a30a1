/*
 * Builds a date picker out of three number wheels for day, month and year, backed by a DateModel
 * that owns the selected, minimum and maximum Calendars. A wheel change goes from
 * DatePickerDelegate to the model's setDay, setMonth or setYear, which rebuild the date and pass
 * it to setDate. setDate clamps the date into the range, stores it and calls the ModelListener;
 * the delegate then re-ranges and resets every wheel before telling the OnDateChangedListener. The
 * constructor reads the mode, range strings and layout from XML attributes and asks
 * DateModelFactory for the model. setMode and setLunarMode replace the model and carry the range
 * and selection across. Instance state holds only the selected time, wrapped in SavedState.
 */
package com.cytavel.evvivio.module.giftReminder.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.birthdayDatePicker.simonvt.NumberPicker;
import com.cytavel.evvivio.module.base.birthdayDatePicker.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker extends FrameLayout {

    private final static String TAG = DatePicker.class.getSimpleName();

    private DateModel model;
    /**
     * Mode code passed to DateModelFactory; 2 is the default both here and for the calendarMode
     * attribute.
     */
    private int mode = 2;
    private PickerDelegate delegate;

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The model wraps the parent's state in a SavedState holding the selected time.
        return model.saveState(superState);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast needs the state produced by onSaveInstanceState. Restoring goes through
        // setDate, so the time is clamped into the current range and the delegate refreshes the
        // wheels.
        BaseSavedState ss = (BaseSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        model.restoreState(ss);
    }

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
        // Date strings use the model's yyyy/MM/dd pattern.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyleAttr, defStyleRes);
        // A missing attribute gives mode 2, null range strings, so the model keeps its default
        // range, and layout 0, so the delegate falls back to its default layout.
        mode = ta.getInt(R.styleable.DatePicker_calendarMode, 2);
        String minDate = ta.getString(R.styleable.DatePicker_minDate);
        String maxDate = ta.getString(R.styleable.DatePicker_maxDate);
        int layout = ta.getResourceId(R.styleable.DatePicker_pickerLayout, 0);
        ta.recycle();

        // The model must exist before the delegate, whose constructor binds the wheels to it
        // straight away.
        model = DateModelFactory.create(mode, context, minDate, maxDate);
        delegate = new DatePickerDelegate(this, context, model, layout);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(Context context, int mode) {
        // Same mode: the current model and wheels stay as they are.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        // The new model starts with its default range. Copying the old minimum, then the maximum,
        // then the selection lets setDate clamp the selection to the copied range. No listener is
        // attached yet, so none of these calls reaches the delegate; delegate.setModel attaches it
        // and redraws the wheels afterwards.
        DateModel newModel = DateModelFactory.create(mode, context, null, null);

        newModel.setMinDate2(model.getMinCalendar().getTimeInMillis());
        newModel.setMaxDate2(model.getMaxCalendar().getTimeInMillis());
        newModel.setDate(model.getSelectedTime());
        model = newModel;
        delegate.setModel(model);
    }

    public void setLunarMode(Context context, int mode) {
        // Acts only for mode 2 and, unlike setMode, neither compares with nor stores the mode
        // field, so every call with 2 rebuilds the model.
        if (mode != 2) {
            return;
        }
        DateModel newModel = DateModelFactory.create(mode, context, null, null);

        newModel.setMinDate2(model.getMinCalendar().getTimeInMillis());
        newModel.setMaxDate2(model.getMaxCalendar().getTimeInMillis());
        newModel.setDate(model.getSelectedTime());
        model = newModel;
        delegate.setModel(model);
    }

    /**
     * Get the current time as milliseconds from Epoch
     */
    public long getTimeInMills() {
        // Includes the time of day the model's Calendar carries, not just the date.
        return model.getSelectedTime();
    }

    public void setOnDateChangedListener(OnDateChangedListener dateChangedListener) {
        delegate.setDateChangedListener(dateChangedListener);
    }

    /**
     * Set the current time of this picker
     * @param timeMills new time to set
     */
    public void setTimeInMillis(long timeMills) {
        // Goes through model.setDate, so the wheels and any OnDateChangedListener are updated,
        // even for a time outside the range.
        model.setDate(timeMills);
    }

    public long getMinDate() {
        return model.getMinCalendar().getTimeInMillis();
    }

    public void setMinDate(long minDate) {
        // Ignored when it falls on the same day as the current minimum; the selection moves, and
        // listeners fire, only when it lies before the new minimum.
        model.setMinDate2(minDate);
    }

    public long getMaxDate() {
        return model.getMaxCalendar().getTimeInMillis();
    }

    public void setMaxDate(long maxDate) {
        model.setMaxDate2(maxDate);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a real change is passed on; isEnabled reports the delegate's flag, not the View's
        // own enabled state.
        if (delegate.isEnabledState() != enabled) {
            super.setEnabled(enabled);
            delegate.setEnabledState(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabledState();
    }

    /**
     * A listener to be invoked when date changed
     */
    public interface OnDateChangedListener {
        /**
         * Called on date changed
         * @param datePicker DatePicker object
         * @param timeMills time in Mills set on DatePicker
         */
        void onDateChanged(DatePicker datePicker, long timeMills);
    }

    /**
     * DatePicker reaches its wheels only through this interface; DatePickerDelegate implements it.
     */
    interface PickerDelegate {
        void setModel(DateModel model);
        void setDateChangedListener(OnDateChangedListener dateChangedListener);

        /**
         * Enable/Disable the PickerDelegete
         * @param enabled enabled or disable
         */
        void setEnabledState(boolean enabled);
        boolean isEnabledState();
    }

    /**
     * Owns the three NumberPickers. As their listener it writes wheel changes into the model, and
     * as the model's ModelListener it redraws the wheels, so one change makes a round trip through
     * both roles.
     */
    static class DatePickerDelegate implements PickerDelegate, ModelListener, NumberPicker.OnValueChangeListener {

        protected Context context;
        private final NumberPicker dayPicker;
        private final NumberPicker monthPicker;
        private final NumberPicker yearPicker;

        OnDateChangedListener dateChangedListener;
        protected DateModel model;
        protected DatePicker datePicker;

        private boolean enabled = true;

        public DatePickerDelegate(DatePicker datePicker, Context context, DateModel model, int layout) {
            this.datePicker = datePicker;
            this.context = context;
            // A zero or negative layout resource falls back to the default picker layout. It is
            // inflated straight into the DatePicker and must contain views with the ids day, month
            // and year.
            layout = layout <= 0 ? R.layout.gift_remind_date_picker : layout;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layout, this.datePicker, true);

            dayPicker = (NumberPicker) this.datePicker.findViewById(R.id.day);
            // Long-press repeat intervals: the month wheel uses twice the interval of the day and
            // year wheels.
            dayPicker.setOnLongPressUpdateInterval(100);
            dayPicker.setOnValueChangedListener(this);

            monthPicker = (NumberPicker) this.datePicker.findViewById(R.id.month);
            monthPicker.setOnLongPressUpdateInterval(200);
            monthPicker.setOnValueChangedListener(this);

            yearPicker = (NumberPicker) this.datePicker.findViewById(R.id.year);
            yearPicker.setOnLongPressUpdateInterval(100);
            yearPicker.setOnValueChangedListener(this);
            setModel(model);
        }

        @Override
        public void setModel(DateModel model) {
            // Same or null model: nothing changes, and the listener stays registered on the
            // current model.
            if (this.model == model || model == null) {
                return;
            }
            this.model = model;
            this.model.setListener(this);
            // The day wheel gets the plain number formatter and the month wheel the one that adds
            // 1; the year wheel keeps the picker's own formatting.
            dayPicker.setFormatter(this.model.getYearFormatter());
            monthPicker.setFormatter(this.model.getMonthFormatter());

            updatePickers();
        }
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Wheels are told apart by identity. Each setter rebuilds the date from the current
            // selection and ends in setDate, which calls onModelChanged below.
            if (picker == dayPicker) {
                model.setDay(newVal);
            } else if (picker == monthPicker) {
                model.setMonth(newVal);
            } else if (picker == yearPicker) {
                model.setYear(newVal);
            }
        }

        @Override
        public void onModelChanged(DateModel model) {
            // Wheels are redrawn first, so the listener sees them already in step with the
            // selected time.
            updatePickers();
            if (dateChangedListener != null) {
                dateChangedListener.onDateChanged(datePicker, this.model.getSelectedTime());
            }
        }

        private void updatePickers() {
            // Lunar models get their own month and day bounds; every other model uses the solar
            // rules.
            if (model instanceof LunarDateModel) {
                updateLunarRanges();
            } else {
                updateSolarRanges();
            }

            // Update year range and the selected values
            yearPicker.setMinValue(model.getMinCalendar().get(Calendar.YEAR));
            yearPicker.setMaxValue(model.getMaxCalendar().get(Calendar.YEAR));
            dayPicker.setWrapSelectorWheel(false);
            monthPicker.setWrapSelectorWheel(false);
            yearPicker.setWrapSelectorWheel(false);
            yearPicker.setValue(model.getYear());
            monthPicker.setValue(model.getMonth());
            dayPicker.setValue(model.getDay());
        }

        private void updateLunarRanges() {
            // Lunar month bounds: zero-based models take getMinMonth to getMaxMonth minus 1,
            // others 0 to getMaxMonthIndex.
            if (model.isZeroBasedMonths()) {
                monthPicker.setMinValue(model.getMinMonth());
                monthPicker.setMaxValue(model.getMaxMonth() - 1);
                monthPicker.setWrapSelectorWheel(false);
            } else {
                monthPicker.setMinValue(0);
                monthPicker.setMaxValue(model.getMaxMonthIndex());
                monthPicker.setWrapSelectorWheel(false);
            }
            // Day bounds narrow in the boundary months. In the minimum's month the wheel starts at
            // the minimum's day of month, and in the maximum's month it ends at the maximum's day.
            // Elsewhere it runs from 1 to getMaxDay.
            if (model.isSameDayAsMin()) {
                dayPicker.setMinValue(model.getMinCalendar().get(Calendar.DAY_OF_MONTH));
                dayPicker.setMaxValue(model.getMaxDay());
                dayPicker.setWrapSelectorWheel(false);
            } else if (model.isSameDayAsMax()) {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getMaxCalendar().get(Calendar.DAY_OF_MONTH));
                dayPicker.setWrapSelectorWheel(false);
            } else {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getMaxDay());
                dayPicker.setWrapSelectorWheel(false);
            }
        }

        private void updateSolarRanges() {
            // Solar month bounds differ from the lunar ones: zero-based models use getMinMonth to
            // getMaxMonth, others 1 to getMaxMonthIndex.
            if (model.isZeroBasedMonths()) {
                monthPicker.setMinValue(model.getMinMonth());
                monthPicker.setMaxValue(model.getMaxMonth());
                monthPicker.setWrapSelectorWheel(false);
            } else {
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(model.getMaxMonthIndex());
                monthPicker.setWrapSelectorWheel(false);
            }
            // Same boundary-month narrowing as the lunar case, but the bounds come from getMinDay
            // and getMaxDayOfMaxMonth instead of the min and max Calendars.
            if (model.isSameDayAsMin()) {
                dayPicker.setMinValue(model.getMinDay());
                dayPicker.setMaxValue(model.getMaxDay());
                dayPicker.setWrapSelectorWheel(false);
            } else if (model.isSameDayAsMax()) {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getMaxDayOfMaxMonth());
                dayPicker.setWrapSelectorWheel(false);
            } else {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getMaxDay());
                dayPicker.setWrapSelectorWheel(false);
            }
        }

        @Override
        public void setDateChangedListener(OnDateChangedListener dateChangedListener) {
            this.dateChangedListener = dateChangedListener;
        }

        @Override
        public void setEnabledState(boolean enabled) {
            // isEnabledState reads only the flag stored here, not the wheels.
            dayPicker.setEnabled(enabled);
            monthPicker.setEnabled(enabled);
            yearPicker.setEnabled(enabled);
            this.enabled = enabled;
        }

        @Override
        public boolean isEnabledState() {
            return this.enabled;
        }
    }

    /**
     * Selection and range holder that the delegate reads and writes; the delegate relies on the
     * ModelListener callback to redraw the wheels after each change.
     */
    public interface DateModel {
        /**
         * Set the current time to timeMills, clamped to the min/max range, and notify
         * the listener that the selected date changed
         * @param timeMills new time
         */
        void setDate(long timeMills);

        void setYear(int year);
        void setMonth(int month);
        void setDay(int day);

        /**
         * Save/Restore state
         * @param state
         * @return State
         */
        Parcelable saveState(Parcelable state);
        void restoreState(Parcelable state);

        void setListener(ModelListener listener);

        /**
         * Get minimum calendar
         * @return Minimum calendar
         */
        Calendar getMinCalendar();

        /**
         * Get maximum calendar
         * @return Maximum calendar
         */
        Calendar getMaxCalendar();

        /**
         * Whether the selected date matches the minimum date
         */
        boolean isSameDayAsMin();

        /**
         * Whether the selected date matches the maximum date
         */
        boolean isSameDayAsMax();

        /**
         * Get maximum month
         * @return Maximum month
         */
        int getMaxMonth();

        /**
         * Upper bound of the month wheel when months are not zero-based.
         */
        int getMaxMonthIndex();

        /**
         * Get minimum month
         * @return Minimum month
         */
        int getMinMonth();

        /**
         * Get maximum day based on month and year
         * @return Maximum day
         */
        int getMaxDay();

        /**
         * Upper bound of the solar day wheel while the selection is in the maximum's month.
         */
        int getMaxDayOfMaxMonth();

        /**
         * Lower bound of the solar day wheel while the selection is in the minimum's month.
         */
        int getMinDay();

        /**
         * Get formatter for month
         * @return Formatter
         */
        NumberPicker.Formatter getMonthFormatter();

        /**
         * Get formatter for the day picker
         * @return Formatter
         */
        NumberPicker.Formatter getYearFormatter();

        /**
         * Is current model zero based months
         */
        boolean isZeroBasedMonths();

        /**
         * Move one end of the range. The shown implementation ignores a value on the same day as
         * the current end and moves the selection only when it falls outside.
         */
        void setMinDate2(long minDate);
        void setMaxDate2(long maxDate);

        /**
         * Get current selected time in Mills
         * @return Time in Mills
         */
        long getSelectedTime();

        /**
         * Get selected/current year
         * @return year
         */
        int getYear();

        /**
         * Get selected/current month
         * @return month
         */
        int getMonth();

        /**
         * Get selected/current day
         * @return day
         */
        int getDay();

    }

    /**
     * Parcelable carrier for the selected time on top of the parent view's state.
     */
    private static class SavedState extends BaseSavedState {

        private final long savedDate;
        private SavedState(Parcelable superState, long savedDate) {
            super(superState);
            this.savedDate = savedDate;
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            // Read right after the parent's fields, in the same order writeToParcel writes them.
            savedDate = parcel.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(savedDate);
        }

        /**
         * Used by the framework to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {

                @Override
                public SavedState createFromParcel(Parcel source) {
                    return new SavedState(source);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };
    }

    /**
     * Single callback from a model to its owner after the selection changes.
     */
    private interface ModelListener {
        void onModelChanged(DateModel model);
    }

    /**
     * Calendar based date model shared by the concrete models.
     */
    public static abstract class AbstractDateModel implements DateModel {

        /**
         * Default range bounds, computed once when the class loads and kept for the rest of the
         * process.
         */
        protected static final int minYear = Calendar.getInstance().get(Calendar.YEAR);
        protected static final int minMonth = Calendar.getInstance().get(Calendar.MONTH);
        /**
         * Day plus 1 may pass the month's end: on the 31st of a 31-day month it is 32, which the
         * lenient Calendar.set below rolls to the 1st of the next month.
         */
        protected static final int minDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1;
        protected static final int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

        protected Context context;

        /**
         * Scratch Calendar shared by the date arithmetic and the count helpers; its contents do
         * not carry over between calls.
         */
        protected Calendar tempCalendar;
        /**
         * The selected date; only setCurrentTimeMillis writes it.
         */
        protected Calendar currentCalendar;
        protected Calendar minCalendar;
        protected Calendar maxCalendar;

        protected ModelListener listener;

        protected final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        protected NumberPicker.Formatter yearFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%d", value);
            }
        };
        protected NumberPicker.Formatter monthFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Calendar months are zero-based, so the month wheel shows value + 1, e.g. 0 as
                // "1".
                return String.format(Locale.getDefault(), "%d", (value + 1));
            }
        };

        public AbstractDateModel(Context context, String minDate, String maxDate) {
            this.context = context;
            tempCalendar = Calendar.getInstance();
            currentCalendar = Calendar.getInstance();
            minCalendar = Calendar.getInstance();
            // Only the date fields change; the time of day from getInstance stays.
            minCalendar.set(minYear, minMonth, minDay);
            maxCalendar = Calendar.getInstance();
            // The default maximum is the last day of maxYear's last month, e.g. month index 11 and
            // day 31 for the Gregorian calendar.
            int maxMonth = getMonthCount(maxYear) - 1;
            maxCalendar.set(maxYear, maxMonth, getDayCount(maxYear, maxMonth));

            // A valid string replaces the default bound with midnight of that day; an unparsable
            // one is logged and the default stays.
            if (minDate != null) {
                try {
                    Date date = dateFormat.parse(minDate);
                    minCalendar.setTimeInMillis(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (maxDate != null) {
                try {
                    Date date = dateFormat.parse(maxDate);
                    maxCalendar.setTimeInMillis(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int getMaxMonth() {
            // A month count, e.g. 12, which is one past the last zero-based month index.
            return getMonthCount(currentCalendar.get(Calendar.YEAR));
        }

        public int getMonthCount(int year) {
            tempCalendar.set(Calendar.YEAR, year);
            return tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
        }

        @Override
        public int getMaxDay() {
            // Day count of the selected month, e.g. 29 for February of a leap year.
            return getDayCount(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH));
        }

        public int getDayCount(int year, int month) {
            tempCalendar.set(Calendar.YEAR, year);
            tempCalendar.set(Calendar.MONTH, month);
            return tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public NumberPicker.Formatter getYearFormatter() {
            return yearFormatter;
        }

        @Override
        public NumberPicker.Formatter getMonthFormatter() {
            return monthFormatter;
        }

        @Override
        public void setDate(long timeMills) {
            // A time before minCalendar becomes exactly minCalendar's time, and one after
            // maxCalendar becomes maxCalendar's; the listener is told even when nothing changed.
            tempCalendar.setTimeInMillis(timeMills);
            if (tempCalendar.before(minCalendar)) {
                tempCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
            } else if (tempCalendar.after(maxCalendar)) {
                tempCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
            }
            setCurrentTimeMillis(tempCalendar.getTimeInMillis());
            notifyListener();
        }

        @Override
        public Calendar getMinCalendar() {
            return minCalendar;
        }

        @Override
        public Calendar getMaxCalendar() {
            return maxCalendar;
        }

        @Override
        public boolean isSameDayAsMax() {
            // Compared by month through CalendarUtils.isSameMonth; the delegate uses it to narrow
            // the day wheel in the boundary month.
            return CalendarUtils.isSameMonth(currentCalendar, maxCalendar);
        }

        @Override
        public boolean isSameDayAsMin() {
            return CalendarUtils.isSameMonth(currentCalendar, minCalendar);
        }

        @Override
        public void setMaxDate2(long maxDate) {
            tempCalendar.setTimeInMillis(maxDate);
            // A new maximum on the same day as the current one is ignored. Otherwise the selection
            // moves, and the listener is told, only if the selection now lies past the end.
            if (!CalendarUtils.isSameDay(tempCalendar, maxCalendar)) {
                maxCalendar.setTimeInMillis(maxDate);
                if (currentCalendar.after(maxCalendar)) {
                    setCurrentTimeMillis(maxCalendar.getTimeInMillis());
                    notifyListener();
                }
            }
        }

        @Override
        public void setMinDate2(long minDate) {
            tempCalendar.setTimeInMillis(minDate);
            if (!CalendarUtils.isSameDay(tempCalendar, minCalendar)) {
                minCalendar.setTimeInMillis(minDate);
                if (currentCalendar.before(minCalendar)) {
                    setCurrentTimeMillis(minCalendar.getTimeInMillis());
                    notifyListener();
                }
            }
        }

        @Override
        public long getSelectedTime() {
            return currentCalendar.getTimeInMillis();
        }

        @Override
        public int getYear() {
            return currentCalendar.get(Calendar.YEAR);
        }

        @Override
        public int getMonth() {
            return currentCalendar.get(Calendar.MONTH);
        }

        @Override
        public int getDay() {
            return currentCalendar.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public void setYear(int year) {
            tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
            // The lenient Calendar moves Feb 29 to Mar 1 when the new year is not a leap year.
            tempCalendar.set(Calendar.YEAR, year);
            setDate(tempCalendar.getTimeInMillis());
        }

        @Override
        public void setMonth(int month) {
            tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
            int maxMonth = getMaxMonth();
            int currentMonth = tempCalendar.get(Calendar.MONTH);
            // Jumps between the last and first month step one month across the year boundary. Any
            // other value is reached by adding the difference with Calendar.add, which pulls the
            // day back into the target month, e.g. the 31st moved into a 30-day month becomes the
            // 30th.
            if (currentMonth == maxMonth && month == 0) {
                // wrap up to next year
                tempCalendar.add(Calendar.MONTH, 1);
            } else if (currentMonth == 0 && month == maxMonth) {
                // wrap down to previous year
                tempCalendar.add(Calendar.MONTH, -1);
            } else {
                tempCalendar.add(Calendar.MONTH, month - currentMonth);
            }
            setDate(tempCalendar.getTimeInMillis());
        }

        @Override
        public void setDay(int day) {
            tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
            int maxDay = getMaxDay();
            int currentDay = tempCalendar.get(Calendar.DAY_OF_MONTH);
            // At the month's last day, picking 1 steps one day forward into the next month; at day
            // 1, picking the last day steps back into the previous month. E.g. from the 30th of a
            // 30-day month, 1 gives the 1st of the next month. Other values add the difference.
            if (currentDay == maxDay && day == 1) {
                // wrap to next month
                tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if (currentDay == 1 && day == maxDay) {
                // wrap down to previous month
                tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                tempCalendar.add(Calendar.DAY_OF_MONTH, day - currentDay);
            }
            setDate(tempCalendar.getTimeInMillis());
        }

        @Override
        public Parcelable saveState(Parcelable state) {
            // Wraps the given parent state; restoreState expects exactly this SavedState back.
            return new SavedState(state, getSelectedTime());
        }

        @Override
        public void restoreState(Parcelable state) {
            SavedState ss = (SavedState) state;
            // Restored through setDate, so a saved time outside the current range is clamped and
            // the listener is told.
            setDate(ss.savedDate);
        }

        @Override
        public void setListener(ModelListener listener) {
            this.listener = listener;
        }

        /**
         * No-op until a delegate registers, e.g. while setMode copies values into a fresh model.
         */
        protected void notifyListener() {
            if (listener != null) {
                listener.onModelChanged(this);
            }
        }

        /**
         * Writes the selection without notifying; callers call notifyListener themselves when
         * needed.
         */
        protected void setCurrentTimeMillis(long timeMills) {
            currentCalendar.setTimeInMillis(timeMills);
        }
    }
}
