/*
 * Lets the user pick a year, month and day on three NumberPicker wheels, with the selected date
 * and its min and max held in a CalendarModel chosen by calendar mode. DatePickerDelegate inflates
 * the wheels and binds the model. A wheel change goes to the model's setDay, setMonth or setYear,
 * which build a new time on a scratch calendar and pass it to setDate to be clamped and stored.
 * The model then notifies the delegate, which recomputes the wheel ranges and values and passes
 * the time to the OnDateChangedListener. The view's setters, mode switches and state restore all
 * work through that model, so it is created before the delegate, and a mode switch copies min, max
 * and time into a fresh model before rebinding it.
 */
package com.cytavel.evvivio.module.base.datePicker;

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

/**
 * A view for selecting a year / month / day with three wheel pickers. The calendar mode decides
 * which calendar model backs the pickers.
 */
public class DatePicker extends FrameLayout {

    private static final String TAG = DatePicker.class.getSimpleName();

    /**
     * Default mode before the styled attribute is read; the constructor overwrites it with the
     * calendarMode attribute, whose own fallback is also 2.
     */
    private int mode = 2;
    private PickerDelegate delegate;
    private CalendarModel calendar;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        // The min and max strings and the layout id are read here and the TypedArray is recycled
        // before they are handed to the model and the delegate.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyle, defStyleRes);
        mode = ta.getInt(R.styleable.DatePicker_calendarMode, 2);
        String minDate = ta.getString(R.styleable.DatePicker_minDate);
        String maxDate = ta.getString(R.styleable.DatePicker_maxDate);
        int layoutId = ta.getResourceId(R.styleable.DatePicker_pickerLayout, 0);
        ta.recycle();
        // The model must exist before the delegate, because DatePickerDelegate's constructor
        // inflates the layout and binds this model straight away, drawing its ranges and values.
        calendar = CalendarModelFactory.create(mode, context, minDate, maxDate);
        delegate = new DatePickerDelegate(this, context, calendar, layoutId);
    }

    /**
     * Gets the current calendar mode of the {@link DatePicker}.
     *
     * @return the calendar mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the current calendar mode of the {@link DatePicker}, keeping the min, max and selected dates.
     */
    public void setMode(Context context, int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            // The new model starts with default bounds. Min and max are copied before the date, so
            // setDate clamps the copied time against the copied range. The delegate's listener is
            // attached to the new model only afterwards, in setModel, which then redraws the
            // wheels once.
            CalendarModel calendarNew = CalendarModelFactory.create(mode, context, null, null);
            //copy min max and calender time
            calendarNew.setMinDate3(calendar.getMinCalendar().getTimeInMillis());
            calendarNew.setMaxDate3(calendar.getMaxCalendar().getTimeInMillis());
            calendarNew.setDate(calendar.getTime());
            calendar = calendarNew;
            delegate.setModel(calendar);
        }
    }

    /**
     * Replaces the model with one of mode 2 without changing the stored mode.
     */
    public void setModeOnly(Context context, int mode) {
        // Only mode 2 is acted on, and the mode field is left as it was, so getMode keeps
        // reporting the earlier mode; the copy order matches setMode.
        if (mode == 2) {
            CalendarModel calendarNew = CalendarModelFactory.create(mode, context, null, null);
            //copy min max and calender time
            calendarNew.setMinDate3(calendar.getMinCalendar().getTimeInMillis());
            calendarNew.setMaxDate3(calendar.getMaxCalendar().getTimeInMillis());
            calendarNew.setDate(calendar.getTime());
            calendar = calendarNew;
            delegate.setModel(calendar);
        }
    }

    /**
     * Gets the currently selected date.
     *
     * @return The selected date in milliseconds.
     */
    public long getTimeInMills() {
        return calendar.getTime();
    }

    /**
     * Sets the callback that is invoked when the selected date changes.
     *
     * @param listener the callback, may be null.
     */
    public void setOnDateChangedListener(OnDateChangedListener listener) {
        delegate.setListener(listener);
    }

    /**
     * Sets the selected date. The date is kept between the min and max dates.
     */
    public void setTime(long date) {
        // Goes through the model's setDate, which in AbstractCalendarModel clamps and then
        // notifies the delegate, so the wheels and the date listener update too.
        calendar.setDate(date);
    }

    /**
     * Gets minimal date supported by this {@link DatePicker} in milliseconds since January 1, 1970
     * 00:00:00 in {@link java.util.TimeZone#getDefault()} time zone.
     *
     * @return The minimal supported date.
     */
    public long getMinDate() {
        return calendar.getMinCalendar().getTimeInMillis();
    }

    /**
     * Sets minimal date.
     *
     * @param minDate The minimal supported date.
     */
    public void setMinDate(long minDate) {
        // Delegates to the model's setMinDate3, which replaces the min.
        calendar.setMinDate3(minDate);
    }

    /**
     * Gets maximal date supported by this {@link DatePicker} in milliseconds since January 1, 1970
     * 00:00:00 in {@link java.util.TimeZone#getDefault()} time zone.
     *
     * @return The maximal supported date.
     */
    public long getMaxDate() {
        return calendar.getMaxCalendar().getTimeInMillis();
    }

    /**
     * Sets maximal date.
     *
     * @param maxDate The maximal supported date.
     */
    public void setMaxDate(long maxDate) {
        // Goes to the model's setMaxDate3; in AbstractCalendarModel the wheels are redrawn only
        // when this pulls the selected date back.
        calendar.setMaxDate3(maxDate);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the selected time is stored; min, max and mode are not part of the saved state.
        return calendar.saveState(superState);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by saveState; restoreState runs its time through
        // setDate, so it is clamped to the range in force now and the listener is told.
        View.BaseSavedState ss = (View.BaseSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        calendar.restoreState(ss);
    }

    @Override
    public void setEnabled(boolean enability) {
        // The delegate's flag is the source of truth: the call is ignored when it already matches,
        // and isEnabled below reads the same flag.
        if (delegate.isEnabled2() != enability) {
            super.setEnabled(enability);
            delegate.setEnabled2(enability);
        }
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled2();
    }

    /**
     * The call back interface
     */
    public interface OnDateChangedListener {
        /**
         * @param datePicker the DatePicker associated with this listener
         * @param time       the newly selected date (milliseconds)
         */
        void onDateChanged(DatePicker datePicker, long time);
    }

    /**
     * Model definition
     */
    public interface CalendarModel {
        // get calendar.

        /**
         * Gets the min calendar
         */
        Calendar getMinCalendar();

        /**
         * Gets the max calendar
         */
        Calendar getMaxCalendar();

        /**
         * Number of months in the current year.
         */
        int getMonthCount();

        /**
         * Number of days in the current month.
         */
        int getDaysInCurrentMonth();

        NumberPicker.Formatter getPlainFormatter();

        NumberPicker.Formatter getMonthFormatter();

        long getTime();

        int getYear();

        int getMonth();

        int getDay();

        boolean isYearRangeLimited();

        /**
         * Whether the display month is the max month.
         */
        boolean isMaxMonth();

        /**
         * Whether the display month is the min month.
         *
         */
        boolean isMinMonth();

        int getMinMonth();

        int getMaxMonth();

        int getMinDay();

        int getMaxDay();

        void setDate(long date);

        void setYear(int year);

        void setMonth(int month);

        void setDay(int day);

        void setMinDate3(long date);

        void setMaxDate3(long date);

        Parcelable saveState(Parcelable parcel);

        void restoreState(Parcelable parcel);

        void setModelChangeListener(ModelChangeListener listener);
    }

    /**
     * Representation of calendar model.
     */
    public static abstract class AbstractCalendarModel implements CalendarModel {

        /**
         * These static fields are computed once when the class loads, not for each model, so every
         * model built later takes its defaults from that moment's date.
         */
        protected static final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        protected static final int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        /**
         * Day of month plus one can exceed the month's length; the lenient Calendar.set in the
         * constructor then rolls over, so on the last day of a 31-day month the default min
         * becomes the first of the next month.
         */
        protected static final int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1; // tomorrow
        protected static final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        /**
         * Parses the minDate and maxDate attribute strings, which must give a four-digit year,
         * month and day separated by slashes.
         */
        protected final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        protected NumberPicker.Formatter plainFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%d", value);
            }
        };
        protected NumberPicker.Formatter monthFormatter = new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%d", value + 1); //translate month to human ,1 = Jan
            }
        };
        protected ModelChangeListener listener;
        /**
         * Scratch calendar shared by most methods here; getMonthsInYear and getDaysInMonth
         * overwrite its fields, so its contents are only meaningful right after being set.
         */
        protected Calendar tempCalendar;
        protected Calendar currentCalendar;
        protected Calendar minCalendar;
        protected Calendar maxCalendar;
        protected Context context;

        public AbstractCalendarModel(Context context, String minDate, String maxDate) {
            this.context = context;
            tempCalendar = Calendar.getInstance();
            currentCalendar = Calendar.getInstance();
            minCalendar = Calendar.getInstance();
            // set(year, month, day) keeps the time of day from getInstance, so the default min
            // carries the current clock time, while dates parsed from attributes fall at midnight.
            minCalendar.set(currentYear, currentMonth, currentDay);
            maxCalendar = Calendar.getInstance();
            // The default max is the last day of the last month of next year, with the month and
            // day counts taken from the calendar rather than fixed.
            int lastMonth = getMonthsInYear(nextYear) - 1;
            maxCalendar.set(nextYear, lastMonth, getDaysInMonth(nextYear, lastMonth));
            if (minDate != null) {
                try {
                    Date date = dateFormat.parse(minDate);
                    minCalendar.setTimeInMillis(date.getTime());
                } catch (ParseException e) {
                    // An unparseable string only prints the stack trace and leaves the default
                    // bound in place.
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
        public int getMonthCount() {
            return getMonthsInYear(currentCalendar.get(Calendar.YEAR));
        }

        public int getMonthsInYear(int year) {
            tempCalendar.set(Calendar.YEAR, year);
            // MONTH is zero-based, so the largest index plus one gives the count, 12 for a
            // Gregorian calendar.
            return tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
        }

        @Override
        public int getDaysInCurrentMonth() {
            return getDaysInMonth(currentCalendar.get(Calendar.YEAR),
                    currentCalendar.get(Calendar.MONTH));
        }

        public int getDaysInMonth(int year, int month) {
            tempCalendar.set(Calendar.YEAR, year);
            tempCalendar.set(Calendar.MONTH, month);
            // Gives the last day number of that month, such as 28 or 29 for February depending on
            // the year.
            return tempCalendar.getActualMaximum(Calendar.DATE);
        }

        @Override
        public NumberPicker.Formatter getPlainFormatter() {
            return plainFormatter;
        }

        @Override
        public NumberPicker.Formatter getMonthFormatter() {
            return monthFormatter;
        }

        @Override
        public void setDate(long date) {
            // check between min and max date.
            tempCalendar.setTimeInMillis(date);
            // A time before minCalendar becomes exactly minCalendar's time, and one after
            // maxCalendar becomes maxCalendar's; the listener is notified even when nothing
            // changed.
            if (tempCalendar.before(minCalendar)) {
                tempCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
            } else if (tempCalendar.after(maxCalendar)) {
                tempCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
            }
            setCurrentTime(tempCalendar.getTimeInMillis());
            notifyChanged();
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
        public boolean isMaxMonth() {
            return CalendarUtils.isSameMonth(currentCalendar, maxCalendar);
        }

        @Override
        public boolean isMinMonth() {
            return CalendarUtils.isSameMonth(currentCalendar, minCalendar);
        }

        @Override
        public void setMaxDate3(long date) {
            tempCalendar.setTimeInMillis(date);
            // The max changes when the new date differs from the current max. The current date is
            // then pulled back if it lies past the new max, and only that case notifies.
            if (tempCalendar.getTimeInMillis() != maxCalendar.getTimeInMillis()) {
                maxCalendar.setTimeInMillis(date);
                if (currentCalendar.after(maxCalendar)) {
                    setCurrentTime(maxCalendar.getTimeInMillis());
                    notifyChanged();
                }
            }
        }

        @Override
        public void setMinDate3(long date) {
            tempCalendar.setTimeInMillis(date);
            // Mirror of setMaxDate3: the min moves only when it differs, and the current date is
            // pushed forward with a notification only if it now falls before the new min.
            if (tempCalendar.getTimeInMillis() != minCalendar.getTimeInMillis()) {
                minCalendar.setTimeInMillis(date);
                if (currentCalendar.before(minCalendar)) {
                    setCurrentTime(minCalendar.getTimeInMillis());
                    notifyChanged();
                }
            }
        }


        @Override
        public long getTime() {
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
            // Setting YEAR on a copy of the current date keeps month and day; a leap day moved to
            // a non-leap year rolls into the next month under lenient rules, and setDate then
            // clamps the result.
            tempCalendar.set(Calendar.YEAR, year);
            setDate(tempCalendar.getTimeInMillis());
        }

        @Override
        public void setMonth(int month) {
            tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
            //ensure the wheel can round
            int monthCount = getMonthCount();
            int current = tempCalendar.get(Calendar.MONTH);
            // The first two branches treat a change between 0 and a value equal to the month count
            // as a single step forward or back, carrying into the next or previous year. Otherwise
            // the month moves by the difference, e.g. current 2 and new 5 adds 3 months, and add
            // keeps the day within the target month's length.
            if (current == monthCount && month == 0) {
                tempCalendar.add(Calendar.MONTH, 1);
            } else if (current == 0 && month == monthCount) {
                tempCalendar.add(Calendar.MONTH, -1);
            } else {
                tempCalendar.add(Calendar.MONTH, month - current);
            }
            setDate(tempCalendar.getTimeInMillis());
        }

        @Override
        public void setDay(int day) {
            tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
            int daysInMonth = getDaysInCurrentMonth();
            int current = tempCalendar.get(Calendar.DAY_OF_MONTH);
            // Going from the last day to 1 steps one day forward into the next month, and from 1
            // to the last day steps back into the previous month; e.g. in a 30-day month, current
            // 30 with day 1 adds one day. Otherwise the day moves by the difference.
            if (current == daysInMonth && day == 1) {
                tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if (current == 1 && day == daysInMonth) {
                tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                tempCalendar.add(Calendar.DAY_OF_MONTH, day - current);
            }
            setDate(tempCalendar.getTimeInMillis());
        }

        @Override
        public Parcelable saveState(Parcelable superState) {
            return new SavedState(superState, getTime());
        }

        @Override
        public void restoreState(Parcelable state) {
            SavedState ss = (SavedState) state;
            setDate(ss.time);
        }

        @Override
        public void setModelChangeListener(ModelChangeListener listener) {
            // A single listener is held, so a new one replaces the previous; the delegate
            // registers itself here in setModel.
            this.listener = listener;
        }

        protected void notifyChanged() {
            // Before a delegate has bound this model the listener is null, so changes go
            // unreported.
            if (listener != null) {
                listener.onModelChanged(this);
            }
        }

        protected void setCurrentTime(long date) {
            // Writes the date without clamping or notifying; callers clamp and notify themselves.
            currentCalendar.setTimeInMillis(date);
        }
    }

    /**
     * Model change listener
     */
    private interface ModelChangeListener {
        void onModelChanged(CalendarModel model);
    }


    /**
     * Delegate interface.
     */
    interface PickerDelegate {

        void setModel(CalendarModel model);

        void setListener(OnDateChangedListener listener);

        void setEnabled2(boolean enabled);

        boolean isEnabled2();
    }

    /**
     * Picker delegate. This implementation only manages three wheel-style {@link NumberPicker}s.
     */
    static class DatePickerDelegate implements PickerDelegate, ModelChangeListener,
            NumberPicker.OnValueChangeListener {

        /**
         * Used when the pickerLayout attribute is absent or zero; any layout used must contain
         * NumberPickers with the ids day, month and year.
         */
        private static final int DEFAULT_LAYOUT = R.layout.gift_remind_date_picker;
        private final NumberPicker dayPicker;
        private final NumberPicker monthPicker;
        private final NumberPicker yearPicker;
        protected Context context;
        protected CalendarModel model;

        private boolean enabled = true;
        protected DatePicker picker;
        OnDateChangedListener listener;

        public DatePickerDelegate(DatePicker picker, Context context, CalendarModel model, int layoutId) {
            this.picker = picker;
            this.context = context;
            layoutId = layoutId <= 0 ? DEFAULT_LAYOUT : layoutId;
            LayoutInflater lif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot true puts the inflated wheels inside the DatePicker, which is why the
            // lookups below search picker.
            lif.inflate(layoutId, this.picker, true);
            // day
            dayPicker = (NumberPicker) picker.findViewById(R.id.day);
            dayPicker.setOnLongPressUpdateInterval(100);
            dayPicker.setOnValueChangedListener(this);
            // month
            monthPicker = (NumberPicker) picker.findViewById(R.id.month);
            // The month wheel repeats on long press at 200, against 100 for the day and year
            // wheels.
            monthPicker.setOnLongPressUpdateInterval(200);
            monthPicker.setOnValueChangedListener(this);
            // year
            yearPicker = (NumberPicker) picker.findViewById(R.id.year);
            yearPicker.setOnLongPressUpdateInterval(100);
            yearPicker.setOnValueChangedListener(this);
            // Binding the model last means all three wheels exist before updatePickers touches
            // them.
            setModel(model);
        }

        @Override
        public void setModel(CalendarModel model) {
            // A null or already bound model is ignored, so repeated calls do not redraw. Only the
            // day and month wheels get the model's formatters; the year wheel keeps its default
            // formatting.
            if (this.model != model && model != null) {
                this.model = model;
                this.model.setModelChangeListener(this);
                dayPicker.setFormatter(this.model.getPlainFormatter());
                monthPicker.setFormatter(this.model.getMonthFormatter());
                updatePickers();
            }
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Each wheel change goes to the matching model setter; the model then calls
            // onModelChanged, which rewrites all wheels, so the model, not the wheel, holds the
            // real date.
            if (picker == dayPicker) {
                model.setDay(newVal);
            } else if (picker == monthPicker) {
                model.setMonth(newVal);
            } else if (picker == yearPicker) {
                model.setYear(newVal);
            }
        }

        @Override
        public void onModelChanged(CalendarModel model) {
            updatePickers();
            if (listener != null) {
                // Reports the time of the model bound in this delegate rather than the argument
                // passed in.
                listener.onDateChanged(picker, this.model.getTime());
            }
        }

        private void updatePickers() {
            //update the range if needed
            if (model instanceof GregorianCalendarModel) {
                updateRangesCustom();
            } else {
                updateRangesDefault();
            }
            yearPicker.setMinValue(model.getMinCalendar().get(Calendar.YEAR));
            yearPicker.setMaxValue(model.getMaxCalendar().get(Calendar.YEAR));

            // Wrapping is switched off on all three wheels again after every range update.
            dayPicker.setWrapSelectorWheel(false);
            monthPicker.setWrapSelectorWheel(false);
            yearPicker.setWrapSelectorWheel(false);

            yearPicker.setValue(model.getYear());
            monthPicker.setValue(model.getMonth());
            dayPicker.setValue(model.getDay());
        }

        private void updateRangesCustom() {
            //update month range if needed
            if (model.isYearRangeLimited()) {
                // Zero-based months: a limited year runs from getMinMonth to getMonthCount minus
                // one, otherwise from 0 to getMaxMonth.
                monthPicker.setMinValue(model.getMinMonth());
                monthPicker.setMaxValue(model.getMonthCount() - 1);
                monthPicker.setWrapSelectorWheel(false);
            } else {
                monthPicker.setMinValue(0);
                monthPicker.setMaxValue(model.getMaxMonth());
                monthPicker.setWrapSelectorWheel(false);
            }
            //update day range if needed
            if (model.isMinMonth()) {
                dayPicker.setMinValue(model.getMinCalendar().get(Calendar.DAY_OF_MONTH));
                dayPicker.setMaxValue(model.getDaysInCurrentMonth());
                dayPicker.setWrapSelectorWheel(false);
            } else if (model.isMaxMonth()) {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getMaxCalendar().get(Calendar.DAY_OF_MONTH));
                dayPicker.setWrapSelectorWheel(false);
            } else {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getDaysInCurrentMonth());
                dayPicker.setWrapSelectorWheel(false);
            }
        }

        private void updateRangesDefault() {
            //update month range if needed
            if (model.isYearRangeLimited()) {
                // Unlike updateRangesCustom, this range tops out at getMonthCount itself and
                // starts at 1 when unlimited, and the day bounds come from getMinDay and
                // getMaxDay.
                monthPicker.setMinValue(model.getMinMonth());
                monthPicker.setMaxValue(model.getMonthCount());
                monthPicker.setWrapSelectorWheel(false);
            } else {
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(model.getMaxMonth());
                monthPicker.setWrapSelectorWheel(false);
            }
            //update day range if needed
            if (model.isMinMonth()) {
                dayPicker.setMinValue(model.getMinDay());
                dayPicker.setMaxValue(model.getDaysInCurrentMonth());
                dayPicker.setWrapSelectorWheel(false);
            } else if (model.isMaxMonth()) {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getMaxDay());
                dayPicker.setWrapSelectorWheel(false);
            } else {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(model.getDaysInCurrentMonth());
                dayPicker.setWrapSelectorWheel(false);
            }
        }

        @Override
        public void setListener(OnDateChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setEnabled2(boolean enabled) {
            // Enabling applies to each wheel, and the flag kept here is what DatePicker.isEnabled
            // reports.
            dayPicker.setEnabled(enabled);
            monthPicker.setEnabled(enabled);
            yearPicker.setEnabled(enabled);
            this.enabled = enabled;
        }

        @Override
        public boolean isEnabled2() {
            return enabled;
        }
    }


    /**
     * Save and restore state
     */
    private static class SavedState extends BaseSavedState {

        private final long time;

        /**
         * Constructor called from {@link AbstractCalendarModel#saveState(Parcelable)}
         */
        private SavedState(Parcelable superState, long time) {
            super(superState);
            this.time = time;
        }

        /**
         * Constructor called from CREATOR
         */
        private SavedState(Parcel in) {
            super(in);
            time = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass state is written first and the long after it; the Parcel constructor
            // must read them in this same order.
            super.writeToParcel(dest, flags);
            dest.writeLong(time);
        }

        /**
         * Android rebuilds the saved state from a parcel through this CREATOR.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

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

}
