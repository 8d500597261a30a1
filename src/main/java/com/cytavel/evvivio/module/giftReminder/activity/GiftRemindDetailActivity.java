/*
 * Shows one gift reminder's details: a header bound to the reminder and a scrollable list of
 * related items beneath it. onCreate resolves the reminder id from the saved bundle, or from the
 * launching URI and the Router cache, and finishes at once if no id is found. Otherwise it sets up
 * the action bar, binds data, wires scrolling and registers on the EventBus. The header is bound
 * only once both the reminder and the cached config targets and reasons are present, and whichever
 * is missing is loaded first. The action bar's delete and edit icons lead to a confirmed delete
 * request or to the edit page, and an event of type 44 reloads the reminder and the list.
 */
package com.cytavel.evvivio.module.giftReminder.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftRemindConfigParams;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.component.views.scrollableLayout.OnScrollChangedListener;
import com.cytavel.evvivio.component.views.scrollableLayout.ScrollableLayout;
import com.cytavel.evvivio.component.views.scrollableLayout.ScrollableLayoutCallback;
import com.cytavel.evvivio.component.views.scrollableLayout.ScrollableLayoutChild;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.giftReminder.adapter.viewholder.GiftRemindHeaderView;
import com.cytavel.evvivio.module.giftReminder.cache.GiftRemindCache;
import com.cytavel.evvivio.module.giftReminder.manager.GiftReminderManager;
import com.cytavel.evvivio.module.giftReminder.view.GiftRelativeItemsLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class GiftRemindDetailActivity extends LwsBaseActivity implements View.OnClickListener, AnalysisPageInfo {

    private PresentReminder reminder;
    private String reminderId;

    private ScrollableLayout scrollableLayout;
    private GiftRemindHeaderView headerView;
    private GiftRelativeItemsLayout relativeItemsLayout;

    /**
     * Whether to ask GiftReminderManager for coupon info after binding; it is read from the launch
     * URI with a default of true and kept across recreation.
     */
    private boolean requestCoupon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_reminder_detail);
        if (!initReminder(savedInstanceState)) {
            finish();
        } else {
            initActionBar();
            bindData();
            bindScrollLayout();
            EventBus.getDefault().register(this);
        }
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
     * On a fresh start getIntent().getData() must be non-null, since its query parameters are read
     * directly. An id carried by the entity replaces the one from the URI or bundle. Returns false
     * only when no id remains, and onCreate then finishes without setting up the views.
     */
    private boolean initReminder(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            reminder = (PresentReminder) Router.getCache("key_gift_remind_entity");
            reminderId = getIntent().getData().getQueryParameter("present_reminder_id");
            requestCoupon = getIntent().getData().getBooleanQueryParameter("present_reminder_request_coupon", true);
        } else {
            reminder = savedInstanceState.getParcelable("key_gift_remind_entity");
            reminderId = savedInstanceState.getString("present_reminder_id");
            requestCoupon = savedInstanceState.getBoolean("present_reminder_request_coupon");
        }
        if (reminder != null) {
            reminderId = reminder.getId();
        }
        return !TextUtils.isEmpty(reminderId);
    }

    /**
     * Event type 44 reloads the reminder and refreshes the related list, for example after the
     * reminder is edited elsewhere.
     */
    public void onEventMainThread(EventMessage msg) {
        switch (msg.getType()) {
            case 44:
                loadReminder();
                relativeItemsLayout.autoRefresh();
                break;
        }
    }

    private void initActionBar() {
        getAppActionBar().setLeftIcon(R.drawable.selector_icon_back, null);
        getAppActionBar().setOverlayMode();
        getAppActionBar().setBackgroundAlpha(0, false);
        getAppActionBar().setTitle(R.string.title_gift_remind_detail);

        getAppActionBar().setRightSubIcon(R.drawable.selector_icon_pencil, this);
        getAppActionBar().setRightIcon(R.drawable.selector_icon_delete, this);

        scrollableLayout = (ScrollableLayout) findView(R.id.scrollable_layout);
        headerView = (GiftRemindHeaderView) findView(R.id.gift_remind_header);
        relativeItemsLayout = (GiftRelativeItemsLayout) findView(R.id.gift_relative_items_layout);
    }

    private void bindData() {
        if (reminder != null) {
            // The header needs the cached targets and reasons. If either list is empty, the config
            // is fetched first and loadConfig binds the header; otherwise the header is bound now.
            // Without an entity, loadReminder fetches it and applies the same check.
            if (GiftRemindCache.getTargets().size() == 0 || GiftRemindCache.getReasons().size() == 0) {
                loadConfig();
            } else {
                bindHeader();
            }
        } else {
            loadReminder();
        }

        // The related list needs only the id, so it loads alongside the header without waiting for
        // it.
        relativeItemsLayout.setGiftRemindId(reminderId);
        relativeItemsLayout.autoRefresh();

        // 初始化之后,请求一下优惠券的信息更新
        if (requestCoupon) {
            GiftReminderManager.requestCouponInfo(getContext());
        }
    }

    private void bindHeader() {
        headerView.setReminder(reminder);
    }

    private void bindScrollLayout() {
        // The outer layout asks the list whether it can still scroll and hands leftover fling
        // velocity to it, so the header and list scroll as one; the scroll position drives the
        // action bar's opacity.
        scrollableLayout.setCanScrollVerticallyDelegate(new ScrollableLayoutChild() {
            @Override
            public boolean canScrollVertically(int direction) {
                return relativeItemsLayout.canScrollVertically(direction);
            }
        });

        scrollableLayout.setOnFlingOverListener(new ScrollableLayoutCallback() {
            @Override
            public void onFlingOver(int velocityY, long duration) {
                relativeItemsLayout.onFlingOver(velocityY, duration);
            }
        });

        scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                updateActionBarAlpha(y, maxY);
            }
        });

        findViewById(R.id.change_refresh).setOnClickListener(this);
    }

    /**
     * Multiplying before dividing keeps integer precision: y of 50 with maxY of 200 gives 12750 /
     * 200 = 63, about a quarter of full opacity, and y equal to maxY gives 255.
     */
    private void updateActionBarAlpha(int y, int maxY) {
        int alpha = 255 * y / maxY;
        getAppActionBar().setBackgroundAlpha(alpha, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when the entity is null, so initReminder on recreation still finds the id.
        outState.putParcelable("key_gift_remind_entity", reminder);
        outState.putString("present_reminder_id", reminderId);
        outState.putBoolean("present_reminder_request_coupon", requestCoupon);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_icon:
                confirmDelete();
                break;
            case R.id.change_refresh:
                relativeItemsLayout.autoRefresh();
                break;
            case R.id.action_bar_right_sub_icon:
                // Puts the current reminder in the Router cache under the entity key, then opens
                // the create/edit page by class name.
                Router.setCache("key_gift_remind_entity", reminder);
                Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.giftReminder.activity.CreateAndEditGiftReminderActivity");
                break;
        }
    }

    private void confirmDelete() {
        // Only the confirm button sends the delete request; cancel just closes the dialog.
        new ConfirmDialog(getContext(),
                getResources().getString(R.string.hint_confirm_delete_gift_remind),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        deleteReminder();
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {

                    }
                }).setPositiveText(getResources().getString(R.string.confirm_delete)).showDialog();
    }

    /**
     * Uses the known reminder id, so deletion does not wait for the entity to load.
     */
    private void deleteReminder() {
        ApiService.getGiftRemindApi(this)
                .deleteReminder(reminderId)
                .subscribe(new RxSubscriber<BaseResult>() {
                    @Override
                    protected void onFailure(int errorCode, int type, String message) {
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.error_general_network_failure));
                    }

                    // Unregistering before the post stops this activity's own handler for event 44
                    // from reloading the deleted reminder; the posted data "1" then reaches other
                    // subscribers, and the screen finishes.
                    @Override
                    public void onNext(BaseResult result) {
                        // delete success, send to update list
                        EventBus.getDefault().unregister(GiftRemindDetailActivity.this);
                        EventBus.getDefault().post(new EventMessage(44, String.valueOf(1)));
                        finish();
                    }
                });
    }

    private void loadReminder() {
        // Fetches the entity by id. On success it stores the entity and applies the same config
        // check as bindData before binding the header; a null result or null data leaves the
        // screen unchanged.
        ApiService.getGiftRemindApi(this)
                .getReminder(reminderId)
                .subscribe(new RxSubscriber<BaseResult<PresentReminder>>() {
                    @Override
                    protected void onFailure(int errorCode, int type, String message) {
                        ToastUtil.show(GiftRemindDetailActivity.this.getContext(), "请求送礼提醒详情失败...");
                    }

                    @Override
                    public void onNext(BaseResult<PresentReminder> result) {
                        if (result != null && result.getData() != null) {
                            reminder = result.getData();
                            if (GiftRemindCache.getTargets().size() == 0 || GiftRemindCache.getReasons().size() == 0) {
                                loadConfig();
                            } else {
                                bindHeader();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getImpressionName() {
        return "remind_gift_giving_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData metaData) {
        // Attaches the reminder id to analytics events for this page.
        metaData.setPresentReminderId(reminderId);
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    private void loadConfig() {
        // Fills GiftRemindCache so later binds can skip this request, then binds the header.
        ApiService.getGiftRemindApi(this)
                .getConfig()
                .subscribe(new RxSubscriber<BaseResult<GiftRemindConfigParams>>() {
                    @Override
                    public void onNext(BaseResult<GiftRemindConfigParams> result) {
                        GiftRemindCache.setTargets(result.getData().getTargets());
                        GiftRemindCache.setReasons(result.getData().getReasons());
                        bindHeader();
                    }

                    @Override
                    protected void onFailure(int status, int type, String message) {
                        ToastUtil.show(getApplicationContext(), R.string.network_error);
                    }
                });
    }
}
