/*
 * Lists the signed-in user's orders, lets the user open an order's detail or pay for an unpaid
 * order, then patches the affected row from the server. Payment goes through PayChannelDialog and
 * CartLoader. The chosen channel and the charge receipt are kept in fields until a result arrives
 * under request code 1000. On success, these values and the pending order's type and number go
 * into the Router cache before the pay-result page opens. EventBus messages 31 and 32 mark an
 * order completed or show an error toast. While the screen is resumed, a handler task ticks the
 * list's countdown once a second.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Charge;
import com.cytavel.evvivio.bean.shop.Order;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.OrderInfo;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.view.OrderListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.dialog.PayChannelDialog;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class MyOrdersActivity extends LwsBaseActivity implements View.OnClickListener {

    View goTaobaoButton;

    LoadingDialog loadingDialog;

    private OrderListLayout orderList;

    /**
     * The order chosen from a status button. The payment result handler reads it later, so it is
     * set before the channel dialog is shown.
     */
    private OrderCompact pendingOrder;

    /**
     * Created with no looper argument during construction, so it posts to the main thread where
     * refreshTask runs.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean checkLogin(Bundle savedInstanceState) {
        boolean isLogon = LocalConfig.getInstance(getContext()).getCurrentUser() != null;
        if (!isLogon) {
            Router.login(getContext());
        }

        return isLogon;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_orders;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.orders);
        getAppActionBar().setRightTitle(R.string.orders_questions, this);

        goTaobaoButton = (View) findView(R.id.go_taobao);
        orderList = (OrderListLayout) findView(R.id.list);
        loadingDialog = new LoadingDialog(this, 300L);
    }

    @Override
    protected void initListeners() {
        goTaobaoButton.setOnClickListener(this);
        orderList.setOrderItemClickListener(itemClickListener);
    }

    @Override
    protected void refreshData() {
        orderList.autoRefresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        orderList.reload();
    }

    public void onEventMainThread(EventMessage message) {
        // Type 31 carries the order to mark as completed (state 4 plus its display text); type 32
        // carries an error text to toast.
        switch (message.getType()) {
            case 31: {
                OrderCompact order = (OrderCompact) message.getData();
                order.setState(4);
                order.setStateCn("已完成");
                orderList.updateOrder(order);

                break;
            }
            case 32: {
                String errorMessage = (String) message.getData();
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:
                Router.url(this, AppConfig.getString("ShopCommonQuestionURL"), null, false);
                break;
            case R.id.go_taobao:
                BiEventBuilder.create(this, "my_tb_order_click ").commitWithJump();
                DiscountFormatter.openTaobao(v.getContext());
                break;
        }
    }

    /**
     * Filled in by the payment flow: the channel when it is chosen in the dialog, the receipt when
     * CartLoader returns a charge. Both are copied into the Router cache on success.
     */
    private String payChannel;
    private String payReceipt;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result under 1000 dismisses the loading dialog first. Only RESULT_OK with a
        // pay_result extra goes further.
        if (requestCode == 1000) {
            loadingDialog.dismiss();
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");

                if (result != null) {
                    // Maps the pay_result text to a code: success 0, fail 1, cancel 2, invalid 3.
                    // Any other text stays -1 and shows nothing.
                    int code = -1;
                    switch (result) {
                        case "success":
                            code = 0;
                            break;
                        case "cancel":
                            code = 2;
                            break;
                        case "fail":
                            code = 1;
                            break;
                        case "invalid":
                            code = 3;
                            break;
                    }

                    switch (code) {
                        case 0:
                            ToastUtil.show(this, "支付成功");
                            // The cache keys are written before the result page starts, and then
                            // the paid order's row is fetched again.
                            if (pendingOrder != null) {
                                Router.setCache("key_order_type", pendingOrder.getType());
                                Router.setCache("key_order_number", pendingOrder.getOrderNo());
                                Router.setCache("key_order_pay_channel", payChannel);
                                Router.setCache("key_order_receipt", payReceipt);
                                Router.pageLocal(this, "com.cytavel.evvivio.module.shop.activity.OrderPayResultActivity");
                                refreshOrder(pendingOrder.getOrderNo());
                            }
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
        } else if (requestCode == 0x011 && resultCode == 257) {
            refreshOrder(data.getStringExtra("arg_order_no"));
        }
    }

    /**
     * Ignores null or empty order numbers. Otherwise it fetches the order and replaces its row
     * through updateOrder; on failure it only hides the dialog and shows a toast.
     */
    private void refreshOrder(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            loadingDialog.show();
            ApiService.orderService(this).getOrder(orderNo).subscribe(new RxSubscriber() {
                @Override
                public void onNext(Object t) {
                    onSuccess((BaseResult<Order>) t);
                }

                @Override
                protected void onFailure(int errorCode, int errorType, String message) {
                    loadingDialog.hide();
                    ToastUtil.show(MyOrdersActivity.this, "更新失败,刷新下看看咯~");
                }

                public void onSuccess(BaseResult<Order> result) {
                    loadingDialog.hide();
                    OrderInfo order = result.getData().getOrder();
                    orderList.updateOrder(order);
                }
            });
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.product_order_item:
                    // ClickGuard drops rapid repeat taps so the detail page opens once.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    OrderCompact orderInfo = (OrderCompact) v.getTag();
                    if (orderInfo != null) {
                        Router.onPage(getContext(), "order_detail")
                                .appendQuery("order_type", "order_normal")
                                .appendQuery("id", orderInfo.getOrderNo())
                                .appendQuery("activity_for_result_code", 0x011)
                                .route();
                    }
                    break;
                case R.id.product_status_button:
                    OrderCompact order = (OrderCompact) v.getTag();
                    if (order != null) {
                        // State 3 is passed to DiscountFormatter.handleOrderAction and state 1
                        // starts payment; other states do nothing.
                        if (order.getState() == 3) {
                            DiscountFormatter.handleOrderAction(getContext(), order);
                        } else if (order.getState() == 1) {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }

                            // Stored before the dialog so the channel callback and the later
                            // payment result both refer to this order.
                            pendingOrder = order;
                            PayChannelDialog.create(getContext(), new PayChannelDialog.PayChannelCallback() {
                                @Override
                                public void onChannelSelected(String channel) {
                                    // A null channel does nothing. alipay and wx both call
                                    // CartLoader.pay with the same arguments, and any other
                                    // channel string is not paid.
                                    if (channel != null) {
                                        payChannel = channel;
                                        loadingDialog.show();

                                        CartLoader.PaymentCallback callback = new CartLoader.PaymentCallback() {
                                            @Override
                                            public void onCharge(Charge charge) {
                                                // Keeps the receipt for the pay-result page once a
                                                // charge is returned.
                                                payReceipt = DiscountFormatter.getReceipt(charge);
                                                loadingDialog.dismiss();
                                            }

                                            @Override
                                            public void onError() {
                                                loadingDialog.dismiss();
                                            }
                                        };

                                        switch (channel) {
                                            case "alipay":
                                                CartLoader.pay(getContext(), channel, pendingOrder.getOrderNo(), callback);
                                                break;
                                            case "wx":
                                                CartLoader.pay(getContext(), channel, pendingOrder.getOrderNo(), callback);
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reposts itself every 1000 ms whether or not any orders are pending, but ticks only when the
     * list reports some.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (orderList != null && orderList.hasPendingOrders()) {
                orderList.tickCountdown();
            }

            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a single chain running if onResume repeats. onStop clears all
        // handler callbacks, so ticking stops while the screen is hidden.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        return "me_my_orders";
    }
}
