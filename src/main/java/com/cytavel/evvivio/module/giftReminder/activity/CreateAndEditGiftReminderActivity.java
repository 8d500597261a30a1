/*
 * Runs the screen for creating a new gift reminder or editing an existing one. onCreate first
 * works out whether a reminder is being edited, then fills the form from it, wires the click and
 * picker listeners, and builds the person and reason pickers from cached option lists or from a
 * network fetch. Each choice the user makes is copied into remindBody, and the save action in the
 * action bar is highlighted once remindBody reports its parameters ready. Saving sends a create or
 * an update request, with the submitting flag blocking repeats. On success the screen posts an
 * EventBus message and finishes, or it opens the reminder list.
 */
package com.cytavel.evvivio.module.giftReminder.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.after_sale.ConfigParam;
import com.cytavel.evvivio.bean.gift_reminder.GiftRemindBody;
import com.cytavel.evvivio.bean.gift_reminder.GiftRemindConfigParams;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminderCoupon;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.afterSale.view.ConfigSelectDialog;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.datePicker.DatePickerDialogFragment;
import com.cytavel.evvivio.module.base.datePicker.utils.DateUtils2;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.router.callback.RouterTransitionCallback;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.giftReminder.cache.GiftRemindCache;
import com.cytavel.evvivio.module.giftReminder.view.LimitEditText;
import com.cytavel.evvivio.module.giftReminder.view.RemindPreDaysLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.SettingActionView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 新建/编辑礼物提醒页
 */

public class CreateAndEditGiftReminderActivity extends LwsBaseActivity implements TextWatcher, View
        .OnClickListener, DatePickerDialogFragment.OnDateSelectedListener {

    private LimitEditText noteEditText;
    private SettingActionView personSetting;
    private SettingActionView reasonSetting;
    private SettingActionView timeSetting;
    /**
     * 提醒提前天数
     */
    private RemindPreDaysLayout preDaysLayout;
    private SettingActionView defaultRemindSetting;

    /**
     * Both pickers are built lazily in setupPickers once option lists exist; until then taps on
     * the person and reason rows do nothing.
     */
    private ConfigSelectDialog personPicker;
    private ConfigSelectDialog reasonPicker;

    /**
     * Created in bindListeners, which runs before loadSelectOptions, so they exist by the time
     * setupPickers attaches them to the pickers.
     */
    private ConfigSelectDialog.OnConfigSelectedListener personSelectListener;
    private ConfigSelectDialog.OnConfigSelectedListener reasonSelectListener;

    private DatePickerDialogFragment datePickerDialog;
    // 0 新建，1 编辑
    private int mode = 0;
    /**
     * The reminder being edited, or null when creating. Its id is used for the update call and its
     * target and reason preselect the pickers.
     */
    private PresentReminder reminder;
    private View contentView;
    private View netErrorView;
    /**
     * Set in submitReminder and cleared in every success and failure callback; onClick refuses to
     * submit while it is true.
     */
    private boolean submitting;
    // 为 true 时，返回或创建成功后打开提醒列表页
    private boolean notJumpFromList;

    /**
     * Holds the currently chosen date. In create mode it starts at the current time, so the date
     * picker opens on today; fillFromReminder and onDateSelected overwrite it.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Accumulates every form value. Its isParamsReady result drives both the save button state and
     * the guard in submitReminder.
     */
    private GiftRemindBody remindBody = new GiftRemindBody();

    /**
     * 提醒方式提示，送礼原因为生日或纪念日时显示
     */
    private TextView tipView;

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
     * The order matters: restoreState must set mode and reminder before initViews reads them, and
     * bindListeners must create the picker listeners before loadSelectOptions may call
     * setupPickers synchronously with cached data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_and_edit_gift_reminder);
        restoreState(savedInstanceState);
        initViews();
        bindListeners();
        loadSelectOptions();
    }

    /**
     * On a first launch the entity comes from the Router cache and the flag from a query parameter
     * on the intent's data URI; after recreation both come from the saved bundle. In both cases
     * mode is 1 exactly when a reminder is present.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            reminder = (PresentReminder) Router.getCache("key_gift_remind_entity");
            notJumpFromList = getIntent().getData().getBooleanQueryParameter("key_gift_remind_not_jump_from_list", false);
            if (reminder == null) {
                mode = 0;
            } else {
                mode = 1;
            }
        } else {
            reminder = savedInstanceState.getParcelable("key_gift_remind_entity");
            notJumpFromList = savedInstanceState.getBoolean("key_gift_remind_not_jump_from_list");
            if (reminder == null) {
                mode = 0;
            } else {
                mode = 1;
            }
        }
    }

    /**
     * Both overloads write the same two keys, so the entity and the flag survive recreation
     * whichever overload the system calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (reminder != null) {
            outState.putParcelable("key_gift_remind_entity", reminder);
        }
        outState.putBoolean("key_gift_remind_not_jump_from_list", notJumpFromList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (reminder != null) {
            outState.putParcelable("key_gift_remind_entity", reminder);
        }
        outState.putBoolean("key_gift_remind_not_jump_from_list", notJumpFromList);
    }

    protected void initViews() {
        getAppActionBar().setDefaultStyle();
        getAppActionBar().setRightTitle(R.string.menu_action_save, this);
        // The save action starts unhighlighted; only edit mode or completed selections highlight
        // it.
        getAppActionBar().setRightOptionSelected(false);
        noteEditText = findView(R.id.edit_remind_note);
        noteEditText.setLimit(24); // 设置最大可输入字符个数

        // 展示提醒
        tipView = findView(R.id.gift_remind_setting_tip);

        // 默认提醒
        defaultRemindSetting = findView(R.id.gift_remind_setting_default);
        // 展示提醒文案
        tipView.setText(AppConfig.getString("GiftRemindSettingTip", getResources().getString(R.string.tip_default_reminder_way)));

        defaultRemindSetting.setMessage(AppConfig.getString("GiftRemindSettingTip", getResources().getString(R.string.hint_default_remind_message)));

        personSetting = findView(R.id.select_person);
        reasonSetting = findView(R.id.select_reason);
        timeSetting = findView(R.id.select_time);
        preDaysLayout = findView(R.id.remind_pre_days);

        // This runs after the setting views are found because fillFromReminder writes into the
        // time row, the note field and the pre-days layout.
        if (1 == mode) {
            getAppActionBar().setTitle(getResources().getString(R.string.title_edit_reminder));
            fillFromReminder(reminder);
        } else {
            getAppActionBar().setTitle(getResources().getString(R.string.add_reminder));
        }

        contentView = findView(R.id.content);
        netErrorView = findView(R.id.net_error);
    }

    /**
     * Copies the stored values into remindBody so that an edit left unchanged can still be
     * submitted. Here any non-zero lunar_date selects lunar formatting.
     */
    private void fillFromReminder(PresentReminder reminder) {
        remindBody.setTarget(reminder.getTarget());
        remindBody.setReason(reminder.getReason());
        remindBody.setPresent_date(reminder.getPresent_date());
        remindBody.setLunar_date(reminder.getLunar_date());
        remindBody.setRemark(reminder.getRemark());

        noteEditText.setText(reminder.getRemark());
        if (reminder.getLunar_date() == 0) {
            timeSetting.setMessage(DateUtils2.formatSolarDate(reminder.getPresent_date()));
        } else {
            timeSetting.setMessage(DateUtils2.formatLunarDate(reminder.getPresent_date()));
        }
        onTimeChanged(DateUtils2.parseDateMillis(reminder.getPresent_date()));
        // An existing reminder is treated as complete, so save is highlighted without asking
        // isParamsReady.
        getAppActionBar().setRightOptionSelected(true);

        // Seeds the shared calendar so the date picker opens on the stored date rather than today.
        calendar.setTimeInMillis(DateUtils2.parseDateMillis(this.reminder.getPresent_date()));

        // Restores the saved ahead-days choice first, then limits which options are enabled
        // according to the stored date.
        preDaysLayout.setPreDays(reminder.getExtra_ahead_days());
        preDaysLayout.updateEnabledDays(this.reminder.getPresent_date());
    }

    protected void bindListeners() {
        personSetting.setOnClickListener(this);
        reasonSetting.setOnClickListener(this);
        timeSetting.setOnClickListener(this);
        noteEditText.addTextChangedListener(this);

        personSelectListener = new ConfigSelectDialog.OnConfigSelectedListener() {
            @Override
            public void onConfigSelected(int id, String name) {
                personSetting.setMessage(name);
                remindBody.setTarget(id);
                updateSubmitState();
            }
        };
        reasonSelectListener = new ConfigSelectDialog.OnConfigSelectedListener() {
            @Override
            public void onConfigSelected(int id, String name) {
                reasonSetting.setMessage(name);
                remindBody.setReason(id);
                updateSubmitState();

                // 为生日或者是纪念日的时候，显示提示
                if ("生日".equals(name) || "纪念日".equals(name)) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }

            }
        };

        netErrorView.setOnClickListener(this);

    }


    /**
     * Called after every picker or date change, so the highlight always reflects the latest state
     * of remindBody.
     */
    private void updateSubmitState() {
        getAppActionBar().setRightOptionSelected(remindBody.isParamsReady());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The check runs after every edit, so the toast reappears on each change while the count is at
     * or above 24.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (LimitEditText.countChars(s) >= 24) {
            ToastUtil.show(getApplicationContext(), "最多可输入12个字");
        }

    }

    /**
     * Only when both cached lists are non-empty are the pickers built without a network call; if
     * either is empty, both are fetched again.
     */
    private void loadSelectOptions() {
        if (GiftRemindCache.getTargets().size() != 0 && GiftRemindCache.getReasons().size() != 0) {
            setupPickers(GiftRemindCache.getTargets(), GiftRemindCache.getReasons());
        } else {
            loadConfig();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:

                hideKeyboard();
                // Blocks both rapid repeated taps and a second request while one is still pending.
                if (!ClickGuard.isFastClick() && !submitting) {
                    submitReminder();
                }
                break;

            // Swaps the error view back to the content and retries; if the fetch fails again,
            // loadConfig shows the error view once more.
            case R.id.net_error: {
                netErrorView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                loadConfig();
            }
            break;

            case R.id.select_time:
                hideKeyboard();
                showDatePicker();
                break;
            case R.id.select_person:
                if (personPicker != null) {
                    hideKeyboard();
                    personPicker.show();
                }
                break;
            case R.id.select_reason:
                if (reasonPicker != null) {
                    hideKeyboard();
                    reasonPicker.show();
                }
                break;

            default:
                break;

        }
    }

    /**
     * The dialog is created once and reused. setDate is called before each show so the picker
     * opens on the latest date and lunar choice, and the visibility check stops it being shown
     * twice.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialogFragment();
            datePickerDialog.setOnDateSelectedListener(this);
        }
        if (!datePickerDialog.isVisible()) {
            datePickerDialog.setDate(calendar.getTimeInMillis(), remindBody.getLunar_date());
            datePickerDialog.show(getFragmentManager(), "DatePickerDialogFragment");
        }
    }

    /**
     * Copies the millis into this screen's own calendar instead of keeping the passed instance.
     */
    @Override
    public void onDateSelected(Calendar calendar, int lunar) {
        this.calendar.setTimeInMillis(calendar.getTimeInMillis());
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded: a month index of
        // 2 and a day of 5 give "Y-3-5".
        remindBody.setPresent_date(String.format(Locale.getDefault(), "%d-%d-%d", this.calendar
                .get(Calendar.YEAR), this.calendar.get(Calendar.MONTH) + 1, this.calendar
                .get(Calendar.DATE)));
        remindBody.setLunar_date(lunar);

        updateDateDisplay(lunar);
        updateSubmitState();
        // The allowed ahead-days options depend on the chosen date, so they are recomputed after
        // every date change.
        preDaysLayout.updateEnabledDays(remindBody.getPresent_date());
    }

    private void updateDateDisplay(int lunar) {
        // Only a value of exactly 1 formats the date as lunar; every other value is shown as
        // solar.
        if (lunar == 1) {
            timeSetting.setMessage(DateUtils2.formatLunarDate(remindBody.getPresent_date()));
        } else {
            timeSetting.setMessage(DateUtils2.formatSolarDate(remindBody.getPresent_date()));
        }
        onTimeChanged(calendar.getTimeInMillis());

    }

    private void onTimeChanged(long timeInMillis) {
    }

    /**
     * Readiness is checked again here because the save title stays clickable even when it is not
     * highlighted.
     */
    private void submitReminder() {
        if (!remindBody.isParamsReady()) {
            showToast(getResources().getString(R.string.toast_need_fill_remind_info));
            return;
        }

        // The note is read and trimmed only at submit time; typing does not update remindBody.
        remindBody.setRemark(noteEditText.getText().toString().trim());

        remindBody.setExtra_ahead_days(preDaysLayout.getSelectedPreDaysSetting());
        // 标记提交中，防止重复提交
        submitting = true;
        // Mode 0 creates a new reminder; otherwise the edited reminder's id is sent with the
        // update.
        if (mode == 0) {
            createReminder();
        } else {
            updateReminder(reminder.getId());
        }
    }

    /**
     * Every value is sent as a string; the int fields are turned into text by concatenating them
     * with an empty string.
     */
    private void createReminder() {
        Map<String, String> params = new HashMap<>();
        params.put("target", remindBody.getTarget() + "");
        params.put("reason", remindBody.getReason() + "");
        params.put("present_date", remindBody.getPresent_date());
        params.put("lunar_date", remindBody.getLunar_date() + "");
        params.put("remark", remindBody.getRemark());
        params.put("extra_ahead_days", remindBody.getExtra_ahead_days());
        ApiService.giftRemind(this)
                .createReminder(params)
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The raw response is cast unchecked to the result type expected by
                        // handleResult.
                        BaseResult<GiftReminderCoupon> result = (BaseResult<GiftReminderCoupon>) o;
                        handleResult(result);
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String message) {
                        ToastUtil.show(getApplicationContext(), getString(R.string.network_error));
                        // Clearing the flag lets the user tap save again after a failure.
                        submitting = false;

                    }

                    // Records the creation time locally, then branches. With notJumpFromList set
                    // it opens the list, which also finishes this screen, and no coupon is cached
                    // and no event is posted. Otherwise it stores any returned coupon under a
                    // Router cache key for another screen, posts event 44 with "2" and finishes.
                    public void handleResult(BaseResult<GiftReminderCoupon> result) {
                        submitting = false;
                        // 记录创建提醒的时间
                        LocalConfig.getInstance(CreateAndEditGiftReminderActivity.this).setReminderCreateTime(System.currentTimeMillis());
                        // 不是从提醒列表页进入时，打开提醒列表页
                        if (notJumpFromList) {
                            openGiftReminderList();
                        } else {
                            // 展示奖励
                            if (result != null && result.getData() != null) {
                                Router.setCache("key_gift_remind_coupon_cache", result.getData());
                            }
                            EventBus.getDefault().post(new EventMessage(44, String.valueOf(2)));
                            CreateAndEditGiftReminderActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Sends the same parameter map as createReminder, but the success path differs: no creation
     * time is recorded, and it ignores notJumpFromList, always posting event 44 with "3" before
     * finishing.
     */
    private void updateReminder(String reminderId) {
        Map<String, String> params = new HashMap<>();
        params.put("target", remindBody.getTarget() + "");
        params.put("reason", remindBody.getReason() + "");
        params.put("present_date", remindBody.getPresent_date());
        params.put("lunar_date", remindBody.getLunar_date() + "");
        params.put("remark", remindBody.getRemark());
        params.put("extra_ahead_days", remindBody.getExtra_ahead_days());
        ApiService.giftRemind(this)
                .updateReminder(reminderId, params)
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        BaseResult<GiftReminderCoupon> result = (BaseResult<GiftReminderCoupon>) o;
                        handleResult(result);
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String message) {
                        showToast(getResources().getString(R.string.error_general_network_failure));
                        submitting = false;
                    }

                    public void handleResult(BaseResult<GiftReminderCoupon> result) {

                        submitting = false;
                        // 展示奖励
                        if (result != null && result.getData() != null) {
                            Router.setCache("key_gift_remind_coupon_cache", result.getData());
                        }
                        EventBus.getDefault().post(new EventMessage(44, String.valueOf(3)));

                        CreateAndEditGiftReminderActivity.this.finish();
                    }
                });
    }


    /**
     * The progress dialog is dismissed on both the success and the failure path. On failure the
     * content is replaced by the tappable error view that onClick uses to retry.
     */
    private void loadConfig() {
        getProgressDialog().show();
        ApiService.giftRemind(this)
                .getConfigParams()
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        BaseResult<GiftRemindConfigParams> result = (BaseResult<GiftRemindConfigParams>) o;
                        handleResult(result);
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String message) {
                        netErrorView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                        getProgressDialog().dismiss();
                    }

                    public void handleResult(BaseResult<GiftRemindConfigParams> result) {
                        netErrorView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        getProgressDialog().dismiss();
                        // Stores both lists for later screens before building the pickers, so the
                        // next launch can skip the request.
                        GiftRemindCache.setTargets(result.getData().getTargets());
                        GiftRemindCache.setReasons(result.getData().getReasons());
                        setupPickers(result.getData().getTargets(), result.getData().getReasons());
                    }
                });
    }

    /**
     * Existing pickers are never rebuilt, so lists passed in after the first call are ignored.
     */
    private void setupPickers(ArrayList<ConfigParam> targets, ArrayList<ConfigParam> reasons) {
        if (personPicker == null) {
            personPicker = ConfigSelectDialog.newInstance(getActivity(), targets, R.string.choose_send_person
            );
            personPicker.setOnConfigSelectedListener(personSelectListener);
        }
        if (reasonPicker == null) {
            reasonPicker = ConfigSelectDialog.newInstance(getActivity(), reasons, R.string.choose_send_reason
            );
            reasonPicker.setOnConfigSelectedListener(reasonSelectListener);
        }

        // 编辑时，设置默认值
        if (mode == 1) {
            personPicker.setSelectedId(reminder.getTarget());
            reasonPicker.setSelectedId(reminder.getReason());
        }

    }

    private void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Every exit path, including openGiftReminderList and the success callbacks, goes through
     * here, so the keyboard is always hidden before the screen closes.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * When notJumpFromList is set, back opens the reminder list instead of simply returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        if (notJumpFromList) {
            openGiftReminderList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 打开提醒列表
     */
    private void openGiftReminderList() {
        // The closing animation is applied in the router callback, after the list activity has
        // been started; this screen is then finished.
        Router.giftReminder(getActivity(), new RouterTransitionCallback() {
            @Override
            public void afterStartActivity() {
                // 进入全部提醒页面
                getActivity().overridePendingTransition(R.anim.anim_close_enter, R.anim.anim_close_exit);

            }
        });
        finish();
    }
}
