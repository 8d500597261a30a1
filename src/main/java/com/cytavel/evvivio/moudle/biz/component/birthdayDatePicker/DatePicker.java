/*
 * Provides a year, month and day wheel date picker, kept between a minimum and a maximum date. The
 * constructor reads XML attributes, builds a DateController through DateControllerFactory, and
 * builds a PickerDelegate that inflates the three wheels. When a wheel moves, the delegate calls a
 * controller setter. Each setter ends in setDate, which clamps to the bounds and calls back
 * onControllerChanged. The delegate then recomputes the wheel ranges and values and notifies the
 * OnDateChangedListener. The public getters and setters forward to the controller, which also
 * saves and restores the selected time through SavedState.
 */
package com.cytavel.evvivio.moudle.biz.component.birthdayDatePicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cytavel.evvivio.moudle.biz.component.R;
import com.cytavel.evvivio.moudle.biz.component.birthdayDatePicker.simonvt.NumberPicker;
import com.cytavel.evvivio.moudle.biz.component.birthdayDatePicker.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A view for selecting a month / year / day based on a calendar like layout.
 */
public class DatePicker extends FrameLayout {

  private static final String TAG = DatePicker.class.getSimpleName();
  /**
   * Both the delegate and the controller are created in the constructor; mode starts as SOLAR and
   * is overwritten from the calendarMode attribute.
   */
  private ViewDelegate delegate;
  private DateController controller;
  private int mode = CalendarMode.SOLAR;

  /**
   * Bridges the two directions: wheel changes go to the controller, and controller changes go back
   * to the wheels and the date listener.
   */
  static class PickerDelegate
    implements ViewDelegate, ControllerListener, NumberPicker.NumberPickerValueListener {
    /**
     * Used when the pickerLayout attribute is absent, because getResourceId then returns 0.
     */
    private static final int defaultLayout = R.layout.user_data_date_picker;
    protected DateController controller;
    protected Context context;
    protected DatePicker datePicker;
    OnDateChangedListener dateListener;
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private boolean enabled = true;

    public PickerDelegate(DatePicker layout, Context context, DateController controller,
      int pickerLayout) {
      this.datePicker = layout;
      this.context = context;

      pickerLayout = (pickerLayout <= 0) ? defaultLayout : pickerLayout;
      LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // With attachToRoot true, the wheels become children of the DatePicker, so findViewById on
      // it finds them. A custom layout must contain the day, month and year ids, or the casts and
      // calls below fail.
      inflater.inflate(pickerLayout, datePicker, true);

      dayPicker = (NumberPicker) datePicker.findViewById(R.id.day);
      dayPicker.setOnLongPressUpdateInterval(100);
      dayPicker.setOnValueChangedListener(this);

      monthPicker = (NumberPicker) datePicker.findViewById(R.id.month);
      // The month wheel is given 200 here, where the day and year wheels are given 100.
      monthPicker.setOnLongPressUpdateInterval(200);
      monthPicker.setOnValueChangedListener(this);

      yearPicker = (NumberPicker) datePicker.findViewById(R.id.year);
      yearPicker.setOnLongPressUpdateInterval(100);
      yearPicker.setOnValueChangedListener(this);

      // This call comes last because setController runs updatePickers, which needs all three
      // wheels assigned.
      setController(controller);
    }

    public void setController(DateController controller) {
      // Null and the already set instance are ignored, so passing the same controller again
      // neither re-registers the listener nor refreshes the wheels.
      if (this.controller != controller && controller != null) {
        this.controller = controller;
        this.controller.setListener(this);
        // Month values are zero-based Calendar.MONTH numbers; the one-based formatter shows 0 as
        // 1. Day values are shown as they are.
        this.dayPicker.setFormatter(this.controller.getPlainFormatter());
        this.monthPicker.setFormatter(this.controller.getOneBasedFormatter());
        this.updatePickers();
      }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
      // Identity comparison picks the field that changed. The controller then clamps the date and
      // calls onControllerChanged, which resets all three wheels.
      if (picker == this.dayPicker) {
        this.controller.setDay(newVal);
      } else if (picker == this.monthPicker) {
        this.controller.setMonth(newVal);
      } else if (picker == this.yearPicker) {
        this.controller.setYear(newVal);
      }
    }

    @Override
    public void onControllerChanged(DateController controller) {
      // The wheels are refreshed before the listener runs, so it sees the clamped date; it
      // receives the controller's time, not the raw wheel value.
      this.updatePickers();
      if (this.dateListener != null) {
        this.dateListener.onDateChanged(this.datePicker, this.controller.getTimeInMillis2());
      }
    }

    private void updatePickers() {
      // The two range setups differ only in the day bounds. Lunar reads DAY_OF_MONTH from the min
      // and max calendars, while solar asks the controller for getMinDay and getMaxDay.
      if (controller instanceof LunarDateController) {
        setupLunarRange();
      } else {
        setupSolarRange();
      }

      // The year range is re-read from the bounds on every change, so setMinDate and setMaxDate
      // show up here once they notify.
      yearPicker.setMinValue(controller.getMinDate2().get(Calendar.YEAR));
      yearPicker.setMaxValue(controller.getMaxDate2().get(Calendar.YEAR));

      // Wrapping is turned off on all three wheels after their ranges are set.
      dayPicker.setWrapSelectorWheel(false);
      monthPicker.setWrapSelectorWheel(false);
      yearPicker.setWrapSelectorWheel(false);

      // mode 是 Lunar或者 Solar 都要添加这三行
      yearPicker.setValue(controller.getYear());
      // The values are set after the ranges so that each one is placed within the range just
      // computed.
      monthPicker.setValue(controller.getMonth());
      dayPicker.setValue(controller.getDay());
    }

    /**
     * Lunar
     */
    private void setupLunarRange() {
      //month setup
      if (controller.isInMinYear()) {
        // In the minimum year, months run from the bound's month to the last month of the year.
        // Example: a minimum of 1970/03/10 gives 2..11, shown as 3..12. In other years the range
        // is 0 to getMaxMonth.
        monthPicker.setMinValue(controller.getMinMonth());
        monthPicker.setMaxValue(controller.getMonthCount() - 1);
        monthPicker.setWrapSelectorWheel(false);
      } else {
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(controller.getMaxMonth());
        monthPicker.setWrapSelectorWheel(false);
      }


      //day setup
      if (controller.isInMinMonth()) {

        // Example: a minimum of 1970/01/15 in January gives days 15..31. In the maximum month the
        // range is 1 to the bound's day, and otherwise it is 1 to the month's length.
        dayPicker.setMinValue(controller.getMinDate2().get(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(controller.getDayCount());
        dayPicker.setWrapSelectorWheel(false);
      } else if (controller.isInMaxMonth()) {
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(controller.getMaxDate2().get(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(false);
      } else {
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(controller.getDayCount());
        dayPicker.setWrapSelectorWheel(false);
      }
    }

    /**
     * Solar
     */
    private void setupSolarRange() {
      //month setup
      if (controller.isInMinYear()) {
        monthPicker.setMinValue(controller.getMinMonth());
        monthPicker.setMaxValue(controller.getMonthCount() - 1);
        monthPicker.setWrapSelectorWheel(false);
      } else {
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(controller.getMaxMonth());
        monthPicker.setWrapSelectorWheel(false);
      }

      //day setup
      if (controller.isInMinMonth()) {
        // The solar day bounds come from the controller's getMinDay and getMaxDay rather than from
        // the bound calendars.
        dayPicker.setMinValue(controller.getMinDay());
        dayPicker.setMaxValue(controller.getDayCount());
        dayPicker.setWrapSelectorWheel(false);
      } else if (controller.isInMaxMonth()) {
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(controller.getMaxDay());
        dayPicker.setWrapSelectorWheel(false);
      } else {
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(controller.getDayCount());
        dayPicker.setWrapSelectorWheel(false);
      }
    }

    @Override
    public void setDateListener(OnDateChangedListener dateListener) {
      this.dateListener = dateListener;
    }

    @Override
    public void setEnabledState(boolean enabled) {
      this.dayPicker.setEnabled(enabled);
      this.monthPicker.setEnabled(enabled);
      this.yearPicker.setEnabled(enabled);
      // A separate flag is kept because DatePicker.isEnabled returns it rather than the View's own
      // state.
      this.enabled = enabled;
    }

    @Override
    public boolean isEnabledState() {
      return this.enabled;
    }
  }

  /**
   * The view-side operations that DatePicker forwards to its delegate.
   */
  interface ViewDelegate {
    void setDateListener(OnDateChangedListener listener);

    void setEnabledState(boolean enabled);

    boolean isEnabledState();
  }

  /**
   * The only callback from a controller to its delegate, sent through notifyListener.
   */
  private interface ControllerListener {
    void onControllerChanged(DateController controller);
  }

  /**
   * The callback used to indicate the user changed the date.
   */
  public interface OnDateChangedListener {

    /**
     * Called upon a date change.
     *
     * @param view The view associated with this listener.
     * @param timeInMillis milliseconds represented.
     */
    void onDateChanged(DatePicker view, long timeInMillis);
  }

  /**
   * Holds the selected, minimum and maximum dates, with months zero-based. The methods ending in 2
   * back the public DatePicker methods of similar names.
   */
  public interface DateController {
    long getTimeInMillis2();

    Calendar getMinDate2();

    Calendar getMaxDate2();

    void setMinDate2(long minDate);

    void setMaxDate2(long maxDate);

    int getYear();

    int getMonth();

    int getDay();

    boolean isInMaxMonth();

    boolean isInMinMonth();

    boolean isInMinYear();

    int getMinMonth();

    int getMaxMonth();

    int getMinDay();

    int getMaxDay();

    int getMonthCount();

    int getDayCount();

    NumberPicker.NumberPickerFormatter getPlainFormatter();

    NumberPicker.NumberPickerFormatter getOneBasedFormatter();

    void setDate(long timeInMillis);

    void setYear(int year);

    void setMonth(int month);

    void setDay(int day);

    void setListener(ControllerListener listener);

    Parcelable onSaveInstanceState2(Parcelable superState);

    void onRestoreInstanceState2(Parcelable parcelable);
  }

  /**
   * Date type.
   */
  public static @interface CalendarMode {
    /**
     * This is the only constant, used as the default mode. Any other int read from the attribute
     * is passed to the factory without a check here.
     */
    final int SOLAR = 2;
  }

  /**
   * All the other constructors chain to this one; defStyleRes is used only when reading the
   * attributes.
   */
  public DatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr);

    TypedArray attributesArray =
      context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyleAttr, defStyleRes);

    // Every attribute is read before recycle on the next lines, because the TypedArray must not be
    // used after it is recycled.
    mode = attributesArray.getInt(R.styleable.DatePicker_calendarMode, CalendarMode.SOLAR);
    String minDate = attributesArray.getString(R.styleable.DatePicker_minDate);
    String maxDate = attributesArray.getString(R.styleable.DatePicker_maxDate);
    int layoutResId = attributesArray.getResourceId(R.styleable.DatePicker_pickerLayout, 0);

    attributesArray.recycle();

    // The controller is built first because the PickerDelegate constructor calls setController and
    // fills the wheels from it.
    controller = DateControllerFactory.create(mode, context, minDate, maxDate);
    delegate = new PickerDelegate(this, context, controller, layoutResId);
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

  @Override
  public boolean isEnabled() {
    return delegate.isEnabledState();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Returning early when the state is unchanged skips both super and the wheel updates.
    if (delegate.isEnabledState() == enabled) return;

    super.setEnabled(enabled);
    delegate.setEnabledState(enabled);
  }

  /**
   * Sets the listener notified when the date changes.
   *
   * @param onDateChangedListener How user is notified date is changed by user, can be null.
   */
  public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
    delegate.setDateListener(onDateChangedListener);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    // The controller builds the result: the super state wrapped together with the selected time.
    return this.controller.onSaveInstanceState2(superState);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // This expects the SavedState made by onSaveInstanceState. The super state is restored first,
    // then the controller applies the saved date, which clamps it and notifies.
    BaseSavedState ss = (BaseSavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    this.controller.onRestoreInstanceState2(ss);
  }

  public int getMode() {
    return this.mode;
  }

  /**
   * Gets the selected date.
   *
   * @return The timestamp in milliseconds
   */
  public long getTimeInMills() {
    return this.controller.getTimeInMillis2();
  }

  /**
   * Update the current date.
   *
   * @param timeInMills The date timestamp.
   */
  public void setTimeInMills(long timeInMills) {
    // The date is clamped to the bounds, and the listener is notified even when the date does not
    // change.
    this.controller.setDate(timeInMills);
  }

  /**
   * Gets minimal date supported by this {@link DatePicker} in milliseconds since January 1,
   * 1970 00:00:00 in {@link TimeZone#getDefault()} time zone.
   * <p>
   * Note: The default minimal date is 01/01/1970.
   * <p>
   *
   * @return The minimal supported date.
   */
  public long getMinDate() {
    return this.controller.getMinDate2().getTimeInMillis();
  }

  /**
   * Sets the minimal date supported by this {@link DatePicker} in milliseconds since January 1,
   * 1970 00:00:00 in {@link TimeZone#getDefault()} time zone.
   * <p>
   * Note: The default minimal date is 01/01/1970.
   * <p>
   *
   * @param minDate The minimal supported date.
   */
  public void setMinDate(long minDate) {
    this.controller.setMinDate2(minDate);
  }

  /**
   * Gets maximal date supported by this {@link DatePicker} in milliseconds since January 1,
   * 1970 00:00:00 in {@link TimeZone#getDefault()} time zone.
   * <p>
   * Note: The default maximal date is the last day of the current year.
   * <p>
   *
   * @return The maximal supported date.
   */
  public long getMaxDate() {
    return this.controller.getMaxDate2().getTimeInMillis();
  }

  /**
   * Sets the maximal date supported by this {@link DatePicker} in milliseconds since January 1,
   * 1970 00:00:00 in {@link TimeZone#getDefault()} time zone.
   * <p>
   * Note: The default maximal date is the last day of the current year.
   * <p>
   *
   * @param maxDate The maximal supported date.
   */
  public void setMaxDate(long maxDate) {
    this.controller.setMaxDate2(maxDate);
  }

  /**
   * Appends the selected time in milliseconds after the super state; readLong in the Parcel
   * constructor must keep the same order as writeToParcel.
   */
  private static class SavedState extends BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR =
      new Parcelable.Creator<SavedState>() {
        public SavedState createFromParcel(Parcel in) {
          return new SavedState(in);
        }

        public SavedState[] newArray(int size) {
          return new SavedState[size];
        }
      };
    private final long savedDate;

    private SavedState(Parcelable superState, long date) {
      super(superState);
      this.savedDate = date;
    }

    private SavedState(Parcel in) {
      super(in);
      savedDate = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeLong(this.savedDate);
    }
  }

  public static abstract class BaseDateController implements DateController {
    /**
     * Computed once, when the class loads, so a process running across New Year keeps the old year
     * for the default maximum.
     */
    protected static final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The format used to parse the minDate and maxDate attributes. Example: "2000/05/20" parses to
     * that day at local midnight.
     */
    protected final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    protected NumberPicker.NumberPickerFormatter plainFormatter =
      new NumberPicker.NumberPickerFormatter() {
        @Override
        public String format(int value) {
          return String.format(Locale.getDefault(), "%d", value);
        }
      };
    protected NumberPicker.NumberPickerFormatter oneBasedFormatter =
      new NumberPicker.NumberPickerFormatter() {
        @Override
        public String format(int value) {
          // Adds one so that zero-based month values display as 1..12.
          return String.format(Locale.getDefault(), "%d", value + 1);
        }
      };
    protected ControllerListener listener;
    protected Context context;
    /**
     * A scratch calendar shared by several methods; each one overwrites it before use, and
     * getMonthsInYear and getDaysInMonth change its fields.
     */
    protected Calendar tempCalendar;
    protected Calendar selected;
    protected Calendar minDate;
    protected Calendar maxDate;

    public BaseDateController(Context context, String minDate, String maxDate) {
      this.context = context;
      // This must be assigned before getMonthsInYear is called below.
      this.tempCalendar = Calendar.getInstance();
      this.selected = Calendar.getInstance();
      this.minDate = Calendar.getInstance();
      // set(y, m, d) changes only the date fields, so the default bound keeps the current time of
      // day.
      this.minDate.set(1970, 0, 1); // 默认的最小日期
      this.maxDate = Calendar.getInstance();
      // Example: a year of 12 months gives 11 (December), and getDaysInMonth(year, 11) returns 31,
      // so the default maximum is December 31 of the current year.
      int maxDateMonthsInYear = getMonthsInYear(currentYear) - 1;
      this.maxDate.set(currentYear, maxDateMonthsInYear,
        getDaysInMonth(currentYear, maxDateMonthsInYear));

      // A null attribute keeps the default. An unparsable string prints the stack trace and also
      // keeps the default.
      if (minDate != null) {
        try {
          Date tempMinDate = this.dateFormat.parse(minDate);
          this.minDate.setTimeInMillis(tempMinDate.getTime());
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }

      if (maxDate != null) {
        try {
          Date tempMaxDate = this.dateFormat.parse(maxDate);
          this.maxDate.setTimeInMillis(tempMaxDate.getTime());
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public int getMonthCount() {
      return getMonthsInYear(selected.get(Calendar.YEAR));
    }

    public int getMonthsInYear(int year) {
      tempCalendar.set(Calendar.YEAR, year);
      // Example: 11 + 1 = 12 for a Gregorian year; the year field of tempCalendar stays changed
      // afterwards.
      return tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
    }

    @Override
    public int getDayCount() {
      // This is the length of the selected month. Example: February 2020 gives 29.
      return getDaysInMonth(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH));
    }

    public int getDaysInMonth(int year, int month) {
      this.tempCalendar.set(Calendar.YEAR, year);
      this.tempCalendar.set(Calendar.MONTH, month);
      return tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public NumberPicker.NumberPickerFormatter getPlainFormatter() {
      return plainFormatter;
    }

    @Override
    public NumberPicker.NumberPickerFormatter getOneBasedFormatter() {
      return oneBasedFormatter;
    }

    @Override
    public void setDate(long timeInMillis) {
      tempCalendar.setTimeInMillis(timeInMillis);
      // 小于最小时间设置为最小时间
      if (tempCalendar.before(minDate)) {
        tempCalendar.setTimeInMillis(minDate.getTimeInMillis());
      }
      // 大于最大时间设置为最大时间
      else if (tempCalendar.after(maxDate)) {
        tempCalendar.setTimeInMillis(maxDate.getTimeInMillis());
      }

      setSelectedTime(tempCalendar.getTimeInMillis());
      // The listener is notified even when the clamped value equals the current selection.
      notifyListener();
    }

    @Override
    public Calendar getMinDate2() {
      // This returns the field itself, so changing the returned Calendar moves the bound without
      // any notification.
      return this.minDate;
    }

    @Override
    public Calendar getMaxDate2() {
      return this.maxDate;
    }

    @Override
    public boolean isInMaxMonth() {
      return DateUtils.isSameMonth(selected, maxDate);
    }

    @Override
    public boolean isInMinMonth() {
      return DateUtils.isSameMonth(selected, minDate);
    }

    @Override
    public void setMaxDate2(long maxDate) {
      // Bounds are compared by calendar day only, so a new time on the same day is ignored. The
      // listener is told of every new bound.
      tempCalendar.setTimeInMillis(maxDate);
      // 如果设置的最大时间与当前最大时间不相同，则重新设置最大时间，如果当前选择的时间大于最大时间，则更改当前选择的时间
      if (!DateUtils.isSameDate(tempCalendar, this.maxDate)) {
        this.maxDate.setTimeInMillis(maxDate);
        // The selection is moved only when it lies past the new bound; otherwise it is kept.
        if (selected.after(this.maxDate)) {
          setSelectedTime(this.maxDate.getTimeInMillis());
        }
        notifyListener();
      }
    }

    @Override
    public void setMinDate2(long minDate) {
      this.tempCalendar.setTimeInMillis(minDate);
      // 如果设置的最小时间与当前最小时间不相同，则重新设置最小时间，如果当前选择的时间小于最小时间，则更改当前选择的时间
      if (!DateUtils.isSameDate(tempCalendar, this.minDate)) {
        this.minDate.setTimeInMillis(minDate);
        // The same rule as setMaxDate2: only a selection before the new minimum is moved up to it.
        if (selected.before(this.minDate)) {
          setSelectedTime(this.minDate.getTimeInMillis());
        }
        notifyListener();
      }
    }

    @Override
    public long getTimeInMillis2() {
      return selected.getTimeInMillis();
    }

    @Override
    public int getYear() {
      return selected.get(Calendar.YEAR);
    }

    @Override
    public int getMonth() {
      return selected.get(Calendar.MONTH);
    }

    @Override
    public int getDay() {
      return selected.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void setYear(int year) {
      tempCalendar.setTimeInMillis(selected.getTimeInMillis());
      // add keeps the month: 2020/02/29 moved to 2021 becomes 2021/02/28 before clamping.
      tempCalendar.add(Calendar.YEAR, year - tempCalendar.get(Calendar.YEAR));
      setDate(tempCalendar.getTimeInMillis());
    }

    @Override
    public void setMonth(int month) {
      // The scratch calendar starts as a copy of the selection, so the month change is applied
      // relative to it.
      tempCalendar.setTimeInMillis(selected.getTimeInMillis());
      int monthCount = getMonthCount();
      int tempMonth = tempCalendar.get(Calendar.MONTH);
      // 如果从最后一个月跳到第一个月，则年份加1
      if (tempMonth == monthCount && month == 0) {
        tempCalendar.add(Calendar.MONTH, 1);
      }
      // 如果从第一个月跳到最后一个月，则年份减1
      else if (tempMonth == 0 && month == monthCount) {
        tempCalendar.add(Calendar.MONTH, -1);
      } else {
        // Example: from 2021/01/31, setMonth(1) adds one month and gives 2021/02/28, because
        // Calendar.add pins the day to the new month's length.
        tempCalendar.add(Calendar.MONTH, month - tempMonth);
      }
      setDate(tempCalendar.getTimeInMillis());
    }

    @Override
    public void setDay(int day) {
      tempCalendar.setTimeInMillis(selected.getTimeInMillis());
      int dayMonth = getDayCount();
      int tempDay = tempCalendar.get(Calendar.DAY_OF_MONTH);
      // 如果从最后一天跳到第一天，则月份加1
      if (tempDay == dayMonth && day == 1) {
        tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
      }
      // 如果从第一天跳到最后一天，则月份减1
      else if (tempDay == 1 && day == dayMonth) {
        tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
      } else {
        // Example: going from day 10 to day 15 adds 5.
        tempCalendar.add(Calendar.DAY_OF_MONTH, day - tempDay);
      }
      // All three setters end in setDate, so clamping and notification happen in one place.
      setDate(tempCalendar.getTimeInMillis());
    }

    @Override
    public Parcelable onSaveInstanceState2(Parcelable superState) {
      return new SavedState(superState, getTimeInMillis2());
    }

    @Override
    public void onRestoreInstanceState2(Parcelable superState) {
      BaseSavedState ss = (BaseSavedState) superState;
      // The state must be the SavedState built above. setDate clamps it to the current bounds.
      setDate(((SavedState) ss).savedDate);
    }

    @Override
    public void setListener(ControllerListener listener) {
      this.listener = listener;
    }

    protected void notifyListener() {
      // Nothing is notified until a delegate registers through setListener.
      if (this.listener != null) {
        this.listener.onControllerChanged(this);
      }
    }

    /**
     * Writes the selection without clamping or notifying; the callers do both.
     */
    protected void setSelectedTime(long timeInMillis) {
      selected.setTimeInMillis(timeInMillis);
    }
  }
}
