/*
 * Shows one shop order's details, loaded by the id in the launching URI, and lets the user pay,
 * cancel, call the merchant or open the gift receivers. onCreate parses the URI and calls
 * loadOrder, which fetches the order. Orders whose type is not 1 also fetch receive info before
 * bindOrder fills the page. bindOrder sets the fields that later handlers read: orderState for
 * cancelling, receiveInfo for the receiver page and payment result, the merchant tag for dialling,
 * and serverTimestamp for the payment countdown. Cancelling or a successful action reloads the
 * order through the same path.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RetrofitSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.base.BaseListAdapter;
import com.cytavel.evvivio.bean.shop.Cancellation;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.ExpressTrack;
import com.cytavel.evvivio.bean.shop.Merchant;
import com.cytavel.evvivio.bean.shop.Order;
import com.cytavel.evvivio.bean.shop.OrderInfo;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.bean.shop.Refund;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.util.ActionButtonHelper;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.view.ExpressTrackView;
import com.cytavel.evvivio.view.shop.OrderShopItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class OrderDetailActivity extends LwsBaseActivity implements View.OnClickListener {

    private TextView orderNumber;
    private TextView createdAt;
    private TextView orderStatus;
    private TextView shipName;
    private TextView shipAddress;
    private TextView couponAmount;
    private TextView postage;
    private TextView totalMoney;
    private TextView serviceTel;
    private TextView shipBillNumber;
    private TextView shipCompany;
    private ListView productList;
    private ListView shipBillList;
    private TextView cancelButton;
    /**
     * Taken from the URI's "id" parameter, and reused by every reload, cancellation request and
     * action callback.
     */
    private String orderId;
    private RelativeLayout receiverInfoLayout;
    private TextView receiverCountInfo;
    private TextView payTimeCounting, handleButton;
    private ShopReceiveInfo receiveInfo;
    /**
     * Copied from the order state in updateReceiverVisibility; cancelOrder reads it to decide
     * whether a cancellation confirmation must first be fetched from the server.
     */
    private int orderState;
    /**
     * Server time when the order was fetched; the countdown adds one to it per tick instead of
     * reading the device clock.
     */
    private long serverTimestamp;
    /**
     * 0 or 1 as set by parseIntentData, passed on to ActionButtonHelper.
     */
    private int orderType;
    private OrderItemAdapter orderItemAdapter;
    private ExpressTrackAdapter expressTrackAdapter;
    /**
     * Points at whichever footer setupFooter chose, the countdown footer for state 1 or the plain
     * footer otherwise.
     */
    private View footWrapper;
    private ShareHelper shareHelper = new ShareHelper(this);

    private Handler handler = new Handler();
    /**
     * The live countdown tick, if any; kept so it can be removed before a reload starts a new one
     * or when the order leaves state 1.
     */
    private Runnable countdownRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing URI makes getQueryParameter throw; parseIntentData catches that and returns
        // false, so the activity closes before any layout is set.
        boolean argOk = parseIntentData(getIntent().getData());
        if (!argOk) {
            finish();
        } else {
            showProgressDialog(R.string.action_doing_tip, 300L);

            setContentView(R.layout.activity_order_detail);
            getTitleBar().setTitle(R.string.page_title_order_detail);

            showProgressDialog(R.string.dialog_note_loading_orders, 300L);

            bindViews();

            loadOrder(orderId);
        }
    }

    /**
     * Returns false only when reading the URI throws. A missing "id" still returns true, leaving
     * orderId null.
     */
    private boolean parseIntentData(Uri uri) {
        boolean argOk = true;
        try {
            orderId = uri.getQueryParameter("id");
            String orderTypeStr = uri.getQueryParameter("order_type");
            // Any non-empty value other than "order_gift" gives type 0; "order_gift", an empty
            // value or no parameter at all gives type 1.
            if (!TextUtils.isEmpty(orderTypeStr) && !"order_gift".equals(orderTypeStr)) {
                orderType = 0;
            } else {
                orderType = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            argOk = false;
        }

        return argOk;
    }

    private void bindViews() {
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        createdAt = (TextView) findViewById(R.id.tv_order_create_at);
        orderStatus = (TextView) findViewById(R.id.tv_order_status);
        shipName = (TextView) findViewById(R.id.tv_ship_name);
        shipAddress = (TextView) findViewById(R.id.tv_ship_address);
        couponAmount = (TextView) findViewById(R.id.shop_coupon);
        postage = (TextView) findViewById(R.id.shop_carriage);
        totalMoney = (TextView) findViewById(R.id.shop_total_money);
        serviceTel = (TextView) findViewById(R.id.service_tel);
        shipBillNumber = (TextView) findViewById(R.id.ship_bill_number);
        shipCompany = (TextView) findViewById(R.id.ship_company);
        productList = (ListView) findViewById(R.id.lv_shop_products);
        shipBillList = (ListView) findViewById(R.id.ship_bill_info);
        receiverInfoLayout = (RelativeLayout) findViewById(R.id.rl_gift_receiver_info);
        receiverInfoLayout.setOnClickListener(this);
        receiverCountInfo = (TextView) findViewById(R.id.tv_receiver_count_info);
        // The cancel button is the action bar's right title. It stays hidden until an order is
        // bound.
        getAppActionBar().setRightTitle(R.string.cancel_order, this);
        // The right title view is looked up by id after setRightTitle, so that call must come
        // first.
        cancelButton = (TextView) findViewById(R.id.action_bar_right_title);
        cancelButton.setVisibility(View.GONE);
    }

    private void loadOrder(String id) {
        getProgressDialog().show();
        // Passes true so a failed load also dismisses the progress dialog loadOrder just showed.
        requestOrder(id, true);
    }

    /**
     * When showLoading is false a failure leaves the dialog open; every caller in this activity
     * passes true.
     */
    private void requestOrder(String id, final boolean showLoading) {
        ApiClient
                .create(this)
                .getOrderDetail(id)
                .subscribe(new RetrofitSubscriber() {
                    @Override
                    public void onNext(Object orderResp) {
                        final Order order = (Order) ((BaseResult) orderResp).getData();
                        // Type 1 orders bind at once with no receive info; every other type waits
                        // for loadReceiveInfo, which takes over binding and dismissing the dialog.
                        if (order.getOrder().getType() != 1) {
                            loadReceiveInfo(order);
                        } else {
                            bindOrder(order, null);
                            OrderDetailActivity.this.getProgressDialog().dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(int code, int type, String message) {
                        Logger.error(message);
                        Toast.makeText(OrderDetailActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();

                        if (showLoading) {
                            OrderDetailActivity.this.getProgressDialog().dismiss();
                        }
                    }
                });
    }

    private void loadReceiveInfo(final Order order) {
        ApiClient
                .create(getActivityContext())
                .getShopReceiveInfo(order.getOrder().getOrderNo())
                .subscribe(new RetrofitSubscriber() {
                    @Override
                    public void onNext(Object shopReceiveResp) {
                        // The receive info is looked up by order number, not by the id this
                        // activity was opened with.
                        ShopReceiveInfo shopReceiveInfo = (ShopReceiveInfo) ((BaseResult) shopReceiveResp).getData();
                        bindOrder(order, shopReceiveInfo);
                        OrderDetailActivity.this.getProgressDialog().dismiss();
                    }

                    @Override
                    protected void onFailure(int code, int type, String message) {
                        Logger.error(message);
                        // A failed receive info request still binds the order with null receive
                        // info, so the page shows and the receiver section is simply skipped.
                        bindOrder(order, null);
                        OrderDetailActivity.this.getProgressDialog().dismiss();
                    }
                });
    }

    /**
     * Runs on the first load and on every reload, so each view is overwritten. The adapters are
     * created once and later only given new data.
     */
    private void bindOrder(final Order order, final ShopReceiveInfo shopReceiveInfo) {
        final OrderInfo orderInfo = order.getOrder();
        final Merchant merchant = orderInfo.getMerchant();
        serverTimestamp = order.getServerTimestamp();
        if (merchant != null) {
            serviceTel.setText(merchant.getPhone());
            // The merchant is stored on the view for callService. The wrapper only becomes
            // clickable when there is a phone number.
            serviceTel.setTag(merchant);

            if (!TextUtils.isEmpty(merchant.getPhone())) {
                findViewById(R.id.service_tel_wrapper).setOnClickListener(this);
            }
        }

        updateReceiverVisibility(orderInfo);

        orderNumber.setText(getString(R.string.order_number, orderInfo.getOrderNo()));
        createdAt.setText(getString(R.string.create_time, DateFormatter.format(orderInfo.getCreatedAt(), DateFormatter.DEFAULT_PATTERN)));
        orderStatus.setText(getString(R.string.order_status, orderInfo.getStateCn()));
        String name = orderInfo.getShipName() + " " + orderInfo.getShipPhone();
        // The name is trimmed before the empty test, so two empty parts joined by a space, " ",
        // still fall back to the placeholder text. The address below is not trimmed.
        shipName.setText(getString(R.string.ship_receiver, TextUtils.isEmpty(name.trim()) ? getString(R.string.edit_by_gift_receiver) : name));
        String address = orderInfo.getShipDistrict() + orderInfo.getShipStreet();
        shipAddress.setText(getString(R.string.ship_address, TextUtils.isEmpty(address) ? getString(R.string.edit_by_gift_receiver) : address));
        if (orderInfo.getCoupons() == null || orderInfo.getCoupons().size() == 0) {
            couponAmount.setText("无");
        } else {
            // Only the first coupon's reduction is shown, prefixed with a minus sign.
            couponAmount.setText("-" + ((Coupon) orderInfo.getCoupons().get(0)).getTotalReduced());
        }

        postage.setText(orderInfo.getPostage());
        totalMoney.setText(getString(R.string.yuan_format, orderInfo.getAmount()));

        bindReceivers(orderInfo, shopReceiveInfo);

        // Must run after serverTimestamp is set above, because the countdown it may start reads
        // that field straight away.
        setupFooter(orderInfo, shopReceiveInfo);

        if (orderItemAdapter == null) {
            orderItemAdapter = new OrderItemAdapter(orderInfo.getOrderItems());
            productList.setAdapter(orderItemAdapter);
        } else {
            orderItemAdapter.setData(orderInfo.getOrderItems());
        }

        if (orderInfo.getExpress() != null) {
            shipBillNumber.setText(getString(R.string.ship_bill_num, orderInfo.getExpress().getExpressNo()));
            shipCompany.setText(getString(R.string.ship_company, orderInfo.getExpress().getTitle()));
            if (expressTrackAdapter == null) {
                expressTrackAdapter = new ExpressTrackAdapter(orderInfo.getExpress().getTrack());
                shipBillList.setAdapter(expressTrackAdapter);
            } else {
                expressTrackAdapter.setData(orderInfo.getExpress().getTrack());
            }
        } else {
            shipBillNumber.setText(getString(R.string.ship_bill_num, "无"));
            shipCompany.setText(getString(R.string.ship_company, "无"));
        }

        bindRefund(order.getRefund());
    }

    /**
     * State 1 gets the countdown footer with a payment deadline; every other state gets the plain
     * footer with one bound action button. Either way the other footer is hidden.
     */
    private void setupFooter(final OrderInfo orderInfo, final ShopReceiveInfo shopReceiveInfo) {
        // One helper per footer setup, shared by every countdown tick.
        final ActionButtonHelper actionButtonHelper = new ActionButtonHelper(this, shareHelper);

        if (orderInfo.getState() == 1) {
            footWrapper = findViewById(R.id.counting_foot_wrapper);
            findViewById(R.id.foot_wrapper).setVisibility(View.GONE);
            payTimeCounting = (TextView) findViewById(R.id.pay_time_counting_view);
            handleButton = (TextView) findViewById(R.id.tv_counting_handle_button);
            footWrapper.setVisibility(View.VISIBLE);

            // 每秒刷新一次剩余支付时间，到期后关闭订单操作区
            handler.removeCallbacks(countdownRunnable);
            // Each tick shows the time left and rebinds the action button, then posts itself one
            // second later. Example: expiredAt 3 above serverTimestamp shows 3, 2 and 1 on the
            // first three ticks; the fourth sees 0 and closes the order on screen.
            countdownRunnable = new Runnable() {
                @Override
                public void run() {

                    long diff = orderInfo.getExpiredAt() - serverTimestamp;
                    // Advancing the copy of server time once per tick keeps diff shrinking without
                    // another request; this treats both times as seconds.
                    serverTimestamp++;
                    if (diff > 0) {
                        String timeString = DateFormatter.formatRemainTime(diff, true);
                        payTimeCounting.setText(timeString);

                        handleButton.setEnabled(true);
                        handleButton.setBackgroundResource(R.drawable.red_corner_half_bg);

                        bindActionButton(actionButtonHelper, orderInfo, shopReceiveInfo);

                        handler.postDelayed(this, 1000);
                    } else {
                        // Only the displayed state changes to closed; no request is sent, and the
                        // tick is not posted again.
                        orderStatus.setText(getString(R.string.order_status, "已关闭"));
                        findViewById(R.id.counting_foot_wrapper).setVisibility(View.GONE);
                        findViewById(R.id.fl_foot_wrapper).setVisibility(View.GONE);

                        if (cancelButton.getVisibility() == View.VISIBLE) {
                            cancelButton.setVisibility(View.GONE);
                        }
                    }
                }
            };

            // The first tick runs on the next loop of the main thread rather than after a second,
            // so the footer fills in at once.
            handler.post(countdownRunnable);
        } else {
            // The order may have left state 1 since the last load, so any countdown still posted
            // is removed.
            handler.removeCallbacks(countdownRunnable);
            footWrapper = findViewById(R.id.foot_wrapper);
            footWrapper.setVisibility(View.VISIBLE);
            findViewById(R.id.counting_foot_wrapper).setVisibility(View.GONE);
            handleButton = (TextView) findViewById(R.id.tv_handle_button);

            bindActionButton(actionButtonHelper, orderInfo, shopReceiveInfo);
        }
    }

    private void bindActionButton(ActionButtonHelper actionButtonHelper, OrderInfo orderInfo, ShopReceiveInfo shopReceiveInfo) {
        // The helper decides the button's text and behaviour from the order and receive info; the
        // listener below only drives the progress dialog and the reload.
        actionButtonHelper.bind(
                handleButton,
                orderInfo,
                shopReceiveInfo,
                findViewById(R.id.fl_foot_wrapper),
                orderType,
                new ActionButtonHelper.ActionButtonListener() {
                    @Override
                    public void onLoading(boolean ypay) {
                        if (ypay) {
                            OrderDetailActivity.this.getProgressDialog().show();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // A successful action reloads the order, which shows the progress dialog
                        // again and rebinds the page.
                        loadOrder(orderId);
                        OrderDetailActivity.this.getProgressDialog().dismiss();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        OrderDetailActivity.this.getProgressDialog().dismiss();
                    }

                }
        );
    }

    /**
     * Also records orderState for cancelOrder. The cancel button shows only for type 1 orders in
     * state 1 or 2; every other type or state hides it.
     */
    private void updateReceiverVisibility(OrderInfo orderInfo) {
        orderState = orderInfo.getState();
        // 显示可退款或者取消订单的规则(1、未支付订单可以直接取消 2.支付未发货订单可以申请退款)
        if (orderInfo.getType() == 1
                && ((orderInfo.getState() == 2)
                || (orderInfo.getState() == 1))
                ) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * No refund hides both refund blocks. Status 0 shows only the pending block with its comment;
     * any other status shows only the block with amount, channel and time.
     */
    private void bindRefund(Refund refund) {
        View statusInfo = findViewById(R.id.rl_refund_status_info);
        View refundInfo = findViewById(R.id.order_refund_wrapper);
        if (refund == null) {
            statusInfo.setVisibility(View.GONE);
            refundInfo.setVisibility(View.GONE);
        } else {
            if (refund.getStatus() == 0) { // 退款申请中,需要显示状态
                statusInfo.setVisibility(View.VISIBLE);
                refundInfo.setVisibility(View.GONE);

                TextView statusText = (TextView) findViewById(R.id.tv_refund_status_cn);
                TextView statusInfoText = (TextView) findViewById(R.id.tv_refund_status_info);
                statusText.setText(getString(R.string.shop_refund_status, refund.getStatusCn()));
                statusInfoText.setText(refund.getComment());
            } else {
                statusInfo.setVisibility(View.GONE);
                refundInfo.setVisibility(View.VISIBLE);

                TextView refundStatus = (TextView) findViewById(R.id.tv_refund_status);
                TextView refundMoney = (TextView) findViewById(R.id.tv_refund_money);
                TextView refundWay = (TextView) findViewById(R.id.tv_refund_way);
                TextView refundTime = (TextView) findViewById(R.id.tv_refund_time);

                refundStatus.setText(getString(R.string.shop_refund_status, refund.getStatusCn()));
                refundMoney.setText(getString(R.string.shop_refund_money, getString(R.string.yuan_format, refund.getAmount())));
                refundWay.setText(getString(R.string.shop_refund_way, refund.getChannelCn()));
                refundTime.setText(getString(R.string.shop_refund_time, DateFormatter.format(refund.getCreatedAt(), DateFormatter.DEFAULT_PATTERN)));
            }
        }
    }

    /**
     * Does nothing when no receive info was loaded. For states 1 and 5 the receiver row's
     * visibility is left as it was, yet the info is still kept.
     */
    private void bindReceivers(OrderInfo orderInfo, ShopReceiveInfo shopReceiveInfo) {
        if (shopReceiveInfo != null) {
            // 未支付取消，退款那边都不要显示送礼相关东东
            if (orderInfo.getState() != 1 && orderInfo.getState() != 5) {
                receiverInfoLayout.setVisibility(View.VISIBLE);
                // A null or empty receiver list shows the "no receiver" text instead of a count.
                if (shopReceiveInfo.getReceivers() == null || shopReceiveInfo.getReceivers().size() == 0) {
                    receiverCountInfo.setText(getString(R.string.no_gift_receiver));
                } else {
                    receiverCountInfo.setText(getString(R.string.shop_receive_count_info, shopReceiveInfo.getReceivers().size()));
                }
            }
            // The order items are attached to the receive info here so the receiver page opened
            // from onClick can read them.
            shopReceiveInfo.setOrderItemInfo(orderInfo.getOrderItems());
            receiveInfo = shopReceiveInfo;
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracking library before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:
                // ClickGuard drops taps that come too quickly, so a double tap does not open two
                // dialogs; the phone row is not guarded.
                if (!ClickGuard.isFastClick()) {
                    cancelOrder();
                }
                break;
            case R.id.rl_gift_receiver_info:
                if (!ClickGuard.isFastClick()) {
                    // The receive info is handed over through the router cache under this key
                    // rather than in the intent.
                    Router.setCache("key_order_item_info", receiveInfo);
                    Router.pageLocal(this, "com.cytavel.evvivio.module.shop.activity.ShopReceiveActivity");
                }
                break;
            case R.id.service_tel_wrapper:
                callService();
                break;
        }
    }

    /**
     * For state 2 the confirmation text comes from the server, and the dialog shows only once it
     * arrives; for any other state a fixed local tip is used at once.
     */
    private void cancelOrder() {
        if (orderState == 2) {
            getProgressDialog().show();
            ApiClient
                    .create(this)
                    .getCancellation(orderId)
                    .subscribe(new RetrofitSubscriber() {
                        @Override
                        public void onNext(Object cancelResp) {
                            Cancellation cancellation = (Cancellation) ((BaseResult) cancelResp).getData();
                            // hide is used here rather than dismiss, so the same dialog can be
                            // shown again later.
                            OrderDetailActivity.this.getProgressDialog().hide();
                            showCancelDialog(cancellation.getConfirmation());
                        }

                        @Override
                        protected void onFailure(int code, int type, String message) {
                            Logger.error(message);
                            ToastUtil.show(OrderDetailActivity.this, R.string.operate_failed);
                            OrderDetailActivity.this.getProgressDialog().hide();
                        }
                    });

            return;
        }

        showCancelDialog(getString(R.string.cancel_order_alert_tip));
    }

    private void showCancelDialog(String tip) {
        new ConfirmDialog(this, tip, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog confirmDialog) {
                doCancelOrder(confirmDialog);
            }

            @Override
            public void onCancel(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
            }
        }).show();
    }

    private void doCancelOrder(final ConfirmDialog confirmDialog) {
        // Without a logged-in user no request is sent and the login page opens instead; the
        // confirm dialog stays open.
        if (LocalConfig.getInstance(getActivityContext()).getUser() != null) {
            getProgressDialog().show();
            ApiClient
                    .create(OrderDetailActivity.this)
                    .cancelOrder(orderId)
                    .subscribe(new RetrofitSubscriber() {
                        @Override
                        public void onNext(Object result) {
                            confirmDialog.dismiss();
                            // The progress dialog shown above stays up until this reload finishes
                            // and dismisses it.
                            requestOrder(orderId, true);
                            // Result code 257 tells the caller the order was cancelled; it is set
                            // only after a successful cancellation.
                            setResult(257, getIntent());
                        }

                        @Override
                        protected void onFailure(int code, int type, String message) {
                            OrderDetailActivity.this.getProgressDialog().dismiss();
                            Logger.error(message);
                            ToastUtil.show(OrderDetailActivity.this, "取消失败");
                        }
                    });
        } else {
            // 需要登录
            Router.login(this);
        }
    }

    private void callService() {
        // The merchant tag is set only when bindOrder saw a merchant; without one, or without
        // service hours, the number is dialled without asking.
        final Merchant merchant = (Merchant) serviceTel.getTag();
        if (merchant != null && !TextUtils.isEmpty(merchant.getServiceHours())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.phone_service_time_format, merchant.getServiceHours()), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(ConfirmDialog confirmDialog) {
                    dialPhone();
                }

                @Override
                public void onCancel(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setConfirmText("拨打");
            confirmDialog.show();
        } else {
            dialPhone();
        }
    }

    private void dialPhone() {
        try {
            // ACTION_DIAL only opens the dialler with the number filled in; the user still places
            // the call. The number is read from the displayed text.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel.getText().toString()));
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "您的设备不支持拨号功能～", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getPageName() {
        return "receiving_details";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (shareHelper != null) {
            // Lets the share helper react when the user comes back from another app.
            shareHelper.onHostRestart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 carries the payment result; the dialog is dismissed first for any
        // result code.
        if (requestCode == 1000) {
            getProgressDialog().dismiss();
            if (resultCode == RESULT_OK) {
                String resultStr = data.getExtras().getString("pay_result");
                if (resultStr != null) {
                    int resultType = -1;
                    // The result string is mapped to a number first. An unrecognised string leaves
                    // -1, which matches no case below, so nothing is shown.
                    switch (resultStr) {
                        case "success":
                            resultType = 0;
                            break;
                        case "fail":
                            resultType = 1;
                            break;
                        case "cancel":
                            resultType = 2;
                            break;
                        case "invalid":
                            resultType = 3;
                            break;
                    }
                    switch (resultType) {
                        case 0:
                            ToastUtil.show(this, "支付成功");
                            Intent intent = new Intent(OrderDetailActivity.this, SettlementSuccessActivity.class);
                            // The success page is told whether this was a gift order by whether
                            // receive info was loaded, and then gets the first order item. This
                            // activity finishes so going back does not return to an unpaid order.
                            intent.putExtra("gift_for_present", receiveInfo == null ? false : true);
                            if (receiveInfo != null) {
                                intent.putExtra("present_info", orderItemAdapter.getDataItem(0));
                            }
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            ToastUtil.show(this, "支付失败");
                            break;
                        case 2:
                            ToastUtil.show(this, "支付取消");
                            break;
                        case 3:
                            ToastUtil.show(this, "支付失败，您没有安装微信");
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes every posted tick so the countdown stops touching views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Draws the tracking entries in three styles: first row, last row and the rows between.
     */
    class ExpressTrackAdapter extends BaseListAdapter<ExpressTrack> {

        public ExpressTrackAdapter(List<ExpressTrack> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpressTrackView expressTrackView;
            View view;
            // A new view is built only when there is nothing to recycle, with the style for this
            // row's type. The list recycles views by type, so a recycled view already has the
            // right style.
            if (convertView == null) {
                int type = getItemViewType(position);
                if (type == 0) {
                    expressTrackView = new ExpressTrackView(OrderDetailActivity.this, 0);
                } else if (type == 1) {
                    expressTrackView = new ExpressTrackView(OrderDetailActivity.this, 1);
                } else {
                    expressTrackView = new ExpressTrackView(OrderDetailActivity.this, 2);
                }
                view = expressTrackView;
            } else {
                view = convertView;
            }

            expressTrackView = (ExpressTrackView) view;
            ExpressTrack expressTrack = getData().get(position);
            expressTrackView.setContent(expressTrack);
            return expressTrackView;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The first-row check wins, so a one-entry track gets type 0. Example with three
            // entries: positions 0, 1 and 2 give types 0, 1 and 2.
            if (position == 0) {
                return 0;
            } else if (position == getData().size() - 1) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * One row per order item; the row view binds its own data from the position and the item.
     */
    class OrderItemAdapter extends BaseListAdapter<OrderItemInfo> {

        public OrderItemAdapter(List<OrderItemInfo> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderShopItemView orderShopItemView;
            // A recycled view is reused, and a new one is made only when none is passed in.
            if (convertView == null) {
                orderShopItemView = null;
            } else {
                orderShopItemView = (OrderShopItemView) convertView;
            }

            if (orderShopItemView == null) {
                orderShopItemView = new OrderShopItemView(OrderDetailActivity.this);
            }

            orderShopItemView.bindData(position, getData().get(position));

            return orderShopItemView;
        }
    }
}
