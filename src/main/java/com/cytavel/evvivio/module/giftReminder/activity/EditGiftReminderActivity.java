/*
 * Lets the user create or edit a gift reminder with a name, a solar or lunar date, push and SMS
 * options and a repeat flag. onCreate restores the reminder from the saved bundle or the Router
 * cache, which sets editMode; initViews then fills the form when editing, and bindListeners wires
 * the controls. Date picks and name edits keep the complete button's selected state in step with
 * whether both a trimmed name and a shown date exist, and submit refuses to run unless that state
 * is set. A tap on complete may first show a notification permission dialog; submit then copies
 * the view values into the string fields below and builds the request map.
 */
package com.cytavel.evvivio.module.giftReminder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminder;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.datePicker.DatePickerDialogFragment;
import com.cytavel.evvivio.module.base.datePicker.utils.DateUtils2;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.giftReminder.view.CheckPushSelectView;
import com.cytavel.evvivio.module.giftReminder.view.LimitEditText;
import com.cytavel.evvivio.module.notification.util.NotificationUtils;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class EditGiftReminderActivity extends LwsBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DatePickerDialogFragment.OnDateSelectedListener, LimitEditText.TextLengthListener {

    /**
     * Entity being edited; null means a new reminder, and restoreReminder derives editMode from
     * exactly that.
     */
    private GiftReminder reminder;

    // 0: 新建, 1: 编辑
    private int editMode = 0;
    private TextView titleView;
    private View completeButton;
    private View deleteButton;

    private DatePickerDialogFragment datePickerFragment;

    /**
     * Starts at the current time so a new reminder opens the picker on today; fillForm and
     * onDateSelected overwrite it.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private LimitEditText noteEditText;
    private TextView dateTextView;

    private CheckPushSelectView pushNotifyView;
    private CheckPushSelectView pushSmsView;
    private CheckPushSelectView repeatWayView;

    /**
     * Created lazily on first use and reused afterwards, so its listener is attached only once.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Set when the user cancels the permission dialog; after that, taps on complete skip the
     * permission check and go straight to submit.
     */
    private boolean pushPermissionDeclined;

    // Here are fields need to be submitted
    //  name,
    //  date,
    //  lunar_date, (1: 农历, 0: 阳历)
    //  push_reminder, (0: 关闭, 1: 开启)
    //  push_option,
    //  sms_reminder, SMS提醒
    //  sms_ahead, SMS提前天数
    //  repeat_type
    private String name;
    private String date;
    /**
     * Defaults to "0" so showDatePicker can parse it with Integer.valueOf even before any date is
     * picked.
     */
    private String lunarDate = "0";
    private String pushReminder; // push_reminder  0, 1
    private String pushOption;
    private String smsReminder;
    private String smsAhead;
    private String repeatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gift_reminder);
        restoreReminder(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    protected int getToolbarMenuId() {
        return 0;
    }

    @Override
    protected void onPrepareViews() {

    }

    @Override
    protected void onLoadData() {

    }

    /**
     * A fresh start reads only the Router cache, while a recreated activity prefers the bundle
     * written by onSaveInstanceState and falls back to the cache. In both paths editMode is 1
     * exactly when a reminder was found, and the title, the delete button and the submit target
     * all follow from that.
     */
    private void restoreReminder(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            reminder = (GiftReminder) Router.getCache("key_gift_remind_entity");
            if (reminder == null) {
                editMode = 0;
            } else {// 编辑
                editMode = 1;
            }
        } else {
            reminder = savedInstanceState.getParcelable("key_gift_remind_entity");
            if (reminder == null) {
                reminder = (GiftReminder) Router.getCache("key_gift_remind_entity");
            }
            if (reminder == null) {
                editMode = 0;
            } else {
                editMode = 1;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (reminder != null) {
            outState.putParcelable("key_gift_remind_entity", reminder);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistentState) {
        super.onSaveInstanceState(bundle, persistentState);
        if (reminder != null) {
            bundle.putParcelable("key_gift_remind_entity", reminder);
        }
    }


    /**
     * Must run after restoreReminder, because the branch below reads editMode and fillForm needs
     * the restored reminder.
     */
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.edit_gift_remind_title);
        noteEditText = (LimitEditText) findViewById(R.id.edit_remind_note);
        dateTextView = (TextView) findViewById(R.id.date_picker_time);
        completeButton = findViewById(R.id.edit_complete);
        deleteButton = findViewById(R.id.edit_delete);
        pushNotifyView = (CheckPushSelectView) findViewById(R.id.push_notify);
        pushSmsView = (CheckPushSelectView) findViewById(R.id.push_sms);
        repeatWayView = (CheckPushSelectView) findViewById(R.id.push_repeat_way);
        if (1 == editMode) {
            titleView.setText(getResources().getString(R.string.title_edit_reminder));
            fillForm(reminder);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(getResources().getString(R.string.title_add_reminder));
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the entity into the views. A lunar_date of 0 picks the solar format and any other
     * value the lunar one, and only a repeat_type of 2 checks the repeat switch. The complete
     * button starts selected because a saved reminder already has a name and date. Only date,
     * selectedDate, lunarDate and smsAhead are copied into fields here; submit reads the rest back
     * from the views.
     */
    private void fillForm(GiftReminder giftRemindItem) {
        noteEditText.setText(giftRemindItem.getName());
        noteEditText.setSelection(noteEditText.getText().length());
        if (giftRemindItem.getLunar_date() == 0) {
            dateTextView.setText(DateUtils2.formatSolarDate(giftRemindItem.getDate()));
        } else {
            dateTextView.setText(DateUtils2.formatLunarDate(giftRemindItem.getDate()));
        }
        updateTargetDate(DateUtils2.parseToMillis(giftRemindItem.getDate()));
        pushNotifyView.setChecked(giftRemindItem.getPush_reminder() == 1);
        pushNotifyView.setInitialPositions(giftRemindItem.getPush_option());
        pushSmsView.setChecked(giftRemindItem.getSms_reminder() == 1);
        pushSmsView.setInitialPositions(giftRemindItem.getSms_ahead());
        repeatWayView.setChecked(giftRemindItem.getRepeat_type() == 2);
        completeButton.setSelected(true);

        date = giftRemindItem.getDate();
        // Keeps the picker's starting point on the stored date, so reopening it shows the saved
        // day rather than today.
        selectedDate.setTimeInMillis(DateUtils2.parseToMillis(reminder.getDate()));
        lunarDate = giftRemindItem.getLunar_date() + "";
        smsAhead = giftRemindItem.getSms_ahead() + "";
    }

    protected void bindListeners() {
        findViewById(R.id.select_from_date_picker).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        completeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        noteEditText.setOnTextLengthChangeListener(this);
        pushNotifyView.setOnCheckedChangeListener(this);
        pushSmsView.setOnCheckedChangeListener(this);
    }

    /**
     * When a box is cleared and the other box is also clear, the cleared box is checked again. For
     * example, with SMS off, unchecking push finds SMS unchecked and sets push back to true; with
     * SMS on, push stays off. Any box other than the push one is treated as the SMS box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 至少选择一种提醒方式
        if (!isChecked) {
            if (buttonView == pushNotifyView.getCheckBox()) {
                pushNotifyView.getCheckBox().setChecked(pushSmsView.getCheckBox().isChecked() ? false : true);
            } else {
                pushSmsView.getCheckBox().setChecked(pushNotifyView.getCheckBox().isChecked() ? false : true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.select_from_date_picker:
                hideKeyboard();
                showDatePicker();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.edit_complete:
                // Drops rapid repeat taps so one click cannot submit twice.
                if (ClickGuard.isFastClick())
                    return;
                // On KitKat and later, with push checked and app notifications off, the dialog is
                // shown instead of submitting unless the user already declined it once. Confirming
                // opens settings, and the user must tap complete again to submit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (pushNotifyView.getCheckBox().isChecked() && !NotificationUtils.isNotificationEnabled(this) && !pushPermissionDeclined) {
                        showPushPermissionDialog();
                        return;
                    }
                }
                submit();
                break;
            case R.id.edit_delete:
                onDelete();
                break;
            default:
        }
    }

    /**
     * Reuses one fragment and one listener; the visibility check keeps a second tap from showing
     * the dialog twice. The picker is seeded with the current selection and with the calendar
     * type, 0 or 1, held in lunarDate.
     */
    private void showDatePicker() {
        if (datePickerFragment == null) {
            datePickerFragment = new DatePickerDialogFragment();
            datePickerFragment.setOnDateSelectedListener(this);
        }
        if (!datePickerFragment.isVisible()) {
            datePickerFragment.setDate(selectedDate.getTimeInMillis(), Integer.valueOf(lunarDate));
            datePickerFragment.show(getFragmentManager(), "DatePickerDialogFragment");
        }
    }

    @Override
    public void onDateSelected(Calendar calendar, int type) {
        selectedDate.setTimeInMillis(calendar.getTimeInMillis());
        updateDate(type);
        if (!TextUtils.isEmpty(dateTextView.getText()) && !TextUtils.isEmpty(noteEditText.getText().toString().trim())) {
            completeButton.setSelected(true);
        } else {
            completeButton.setSelected(false);
        }
        lunarDate = type + "";
    }

    private void updateDate(int type) {
        // Calendar.MONTH is zero-based, hence the +1, and the numbers are not zero-padded: day 5
        // of month index 2 in year Y gives "Y-3-5". Type 1 formats the label as a lunar date and
        // any other type as solar.
        date = String.format(Locale.getDefault(), "%d-%d-%d", selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1, selectedDate.get(Calendar.DAY_OF_MONTH));
        if (type == 1) { // Lunar calendar
            dateTextView.setText(DateUtils2.formatLunarDate(date));
        } else {
            dateTextView.setText(DateUtils2.formatSolarDate(date));
        }
        updateTargetDate(selectedDate.getTimeInMillis());
    }

    /**
     * The push and SMS views both show the same target date, derived from the millisecond time.
     */
    private void updateTargetDate(long targetTime) {
        pushNotifyView.setTargetDate(DateUtils2.formatTargetDate(targetTime));
        pushSmsView.setTargetDate(DateUtils2.formatTargetDate(targetTime));
    }

    @Override
    public void onTextLengthChanged(int length) {
        // Length 0 or a name of only spaces disables. Otherwise it enables only if a date is shown.
        if (length > 0 && !TextUtils.isEmpty(noteEditText.getText().toString().trim())) {
            if (!TextUtils.isEmpty(dateTextView.getText())) {
                completeButton.setSelected(true);
            } else {
                completeButton.setSelected(false);
            }
        } else {
            completeButton.setSelected(false);
        }
    }

    private void submit() {
        // The button's selected state is the form-valid flag kept by onTextLengthChanged,
        // onDateSelected and fillForm; when it is clear, only a toast is shown.
        if (!completeButton.isSelected()) {
            showToast(getResources().getString(R.string.toast_need_fill_remind_info));
            return;
        }

        // Values come from the views at submit time, so they reflect the last edits; the name is
        // trimmed, which matches the check that enables the button.
        name = noteEditText.getText().toString().trim();
        pushReminder = pushNotifyView.getCheckedParam();
        pushOption = pushNotifyView.getSelectedTimeTranslateFromBinaryParam();
        smsReminder = pushSmsView.getCheckedParam();
        smsAhead = pushSmsView.getSelectPreDaysParam();
        repeatType = repeatWayView.getCheckedParam();

        // editMode 0 creates a reminder; otherwise the restored reminder's id selects the record
        // to update.
        if (editMode == 0) {
            createReminder();
        } else {
            updateReminder(reminder.getId());
        }
    }

    private void createReminder() {
        // Keys match the field list above; date and lunarDate come from the picker or fillForm,
        // and the rest are set in submit.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("date", date);
        params.put("lunar_date", lunarDate);
        params.put("push_reminder", pushReminder);
        params.put("push_option", pushOption);
        params.put("sms_reminder", smsReminder);
        params.put("sms_ahead", smsAhead);
        params.put("repeat_type", repeatType);

    }

    private void onDelete() {
    }

    /**
     * Builds the same map as createReminder, with the id naming the record.
     */
    private void updateReminder(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("date", date);
        params.put("lunar_date", lunarDate);
        params.put("push_reminder", pushReminder);
        params.put("push_option", pushOption);
        params.put("sms_reminder", smsReminder);
        params.put("sms_ahead", smsAhead);
        params.put("repeat_type", repeatType);
    }

    private void showToast(String text) {
        ToastUtil.show(this, text);
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * Hides the keyboard first so it does not cover the dialog.
     */
    private void showPushPermissionDialog() {
        hideKeyboard();
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(this, getString(R.string.tip_guide_open_push_permission), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    openNotificationSettings();
                }

                @Override
                public void onCancel(ConfirmDialog dialog) {
                    pushPermissionDeclined = true;
                }
            });
            permissionDialog.setNegativeText(getString(R.string.alert_negative));
            permissionDialog.setPositiveText(getString(R.string.alert_positive));
        }
        permissionDialog.showDialog();
    }

    /**
     * Android O and later open the app's notification settings page, keyed by package name; older
     * versions open the general app details page through a package URI.
     */
    private void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }
}
