/*
 * Lists the user's gift reminders and offers an add action that opens the create/edit page and
 * records a click event. The list refreshes on the first start, on any later onStart more than ten
 * minutes after the last refresh, and whenever an event of type 44 arrives on the EventBus. That
 * event's data string then decides whether to show a coupon dialog built from the Router-cached
 * coupons or, when there are none, to prompt for notification permission. The list reports its
 * size back through onDataCountChanged.
 */
package com.cytavel.evvivio.module.giftReminder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminderCoupon;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.giftReminder.manager.GiftReminderManager;
import com.cytavel.evvivio.module.giftReminder.view.GiftRemindListLayout;
import com.cytavel.evvivio.module.notification.util.NotificationUtils;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class GiftReminderActivity extends LwsBaseActivity implements View.OnClickListener,
        AnalysisPageInfo, GiftRemindListLayout.DataCountListener {

    private GiftRemindListLayout reminderList;
    private View backgroundLine;
    /**
     * Stays -1 until the list reports a count.
     */
    private int dataCount = -1;
    private ConfirmDialog permissionDialog;
    /**
     * Zero means never refreshed; refreshList stamps it so onStart can measure staleness.
     */
    private long lastRefreshTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_reminder);
        EventBus.getDefault().register(this);
        initActionBar();
        initList();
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

    public void onEventMainThread(EventMessage msg) {
        switch (msg.getType()) {
            case 44:
                refreshList();
                handleRefreshEvent((String) msg.getData());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 10 * 60 * 1000 is 600000 ms. An onStart eleven minutes after the last refresh gives
        // 660000, which exceeds it and triggers a refresh, while one five minutes after does not.
        if (lastRefreshTime == 0 || (System.currentTimeMillis() - lastRefreshTime) > 10 * 60 * 1000) {
            // 首次打开，或10分钟以上自动更新数据
            refreshList();
        }
    }

    private void initActionBar() {
        getAppActionBar().setTitle(R.string.gift_remind);
        getAppActionBar().setRightTitle(R.string.add_reminder, this);
        getAppActionBar().setRightOptionSelected(true);
        reminderList = (GiftRemindListLayout) findView(R.id.reminder_list);
        backgroundLine = (View) findView(R.id.bg_vertical_line);
    }

    private void initList() {
        // Records the time of this visit in LocalConfig when the screen is created.
        LocalConfig.getInstance(this).setGiftRemindVisitTime(System.currentTimeMillis());
        reminderList.setOnDataCountChangedListener(this);
    }

    private void refreshList() {
        if (dataCount > 1) {
            reminderList.autoRefresh();
        } else {
            reminderList.autoRefresh();
        }
        // Stamped on every refresh, including those triggered by events, which also postpones the
        // next onStart refresh.
        lastRefreshTime = System.currentTimeMillis();
    }

    private void handleRefreshEvent(String type) {
        // Non-empty data must be an integer string because it is parsed with Integer.parseInt.
        // Only the values 2 and 3 act, so the "1" posted after a delete on the detail screen does
        // nothing here.
        if (!TextUtils.isEmpty(type)) {
            int event = Integer.parseInt(type);
            if (event == 2 || event == 3) {
                GiftReminderCoupon coupon = (GiftReminderCoupon) Router.getCache("key_gift_remind_coupon_cache");
                // With no cached coupons, it prompts for notification permission on KitKat and
                // later if notifications are off. Otherwise it shows the coupon dialog, passing
                // the single coupon's source id as the target when exactly one coupon exists and
                // it is of the present-reminder type, and "-100" in every other case.
                if (coupon == null || coupon.getCoupons().size() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (!NotificationUtils.isNotificationEnabled(this)) {
                            showPushPermissionDialog();
                        }
                    }
                } else {
                    String target = "-100";
                    if (coupon.getCoupons().size() == 1
                            && coupon.getCoupons().get(0).isTypePresentReminder()) {
                        target = String.valueOf(coupon.getCoupons().get(0).getSource_id());
                    }
                    GiftReminderManager.showCouponDialog(getContext(), coupon, target);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:
                // Opens the create/edit page by class name, then commits the add-click analytics
                // event with a jump.
                Router.pageLocal(this, "com.cytavel.evvivio.module.giftReminder.activity.CreateAndEditGiftReminderActivity");
                BiEventBuilder
                        .createClickEvent(getContext(), "add_remind_gift_giving_click")
                        .commitWithJump();
                break;
        }
    }

    @Override
    public void onDataCountChanged(int totalCount) {
        // Only the count is kept; the divider line becomes visible once the list has reported any
        // count, including zero.
        dataCount = totalCount;
        backgroundLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getImpressionName() {
        return "remind_gift_giving_list_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData metaData) {
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    private void showPushPermissionDialog() {
        // Built once and reused; cancel does nothing, so the prompt can appear again on the next
        // qualifying event.
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(this, getString(R.string.tip_guide_open_push_permission), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    openNotificationSettings();
                }

                @Override
                public void onCancel(ConfirmDialog dialog) {
                }
            });
            permissionDialog.setNegativeText(getString(R.string.alert_negative));
            permissionDialog.setPositiveText(getString(R.string.alert_positive));
        }
        permissionDialog.showDialog();
    }

    /**
     * Android O and later open the app's notification settings page, keyed by package name; older
     * versions open the app details page through a package URI.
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
