/*
 * Runs a cashier screen: it takes one or more order numbers, hands them to CheckoutLauncher for
 * payment and routes on the result. The intent carries either an OrderNos batch under "orderNos",
 * as createIntent sets, or a single OrderCompact under "orderNo". The amount shown and the order
 * string sent both come from whichever of the two is present. The pay button's listener is removed
 * while a payment is in flight and restored by the launcher's handler message, by an empty order
 * string, or by a result with request code 1000. The paid flag decides whether finish closes at
 * once or asks the user to confirm giving up.
 */
package com.cytavel.evvivio.activity.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.RetrofitBaseActivity;
import com.cytavel.evvivio.SettlementSuccessActivity;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.OrderNos;
import com.cytavel.evvivio.iflashbuy.pay.CheckoutLauncher;
import com.cytavel.evvivio.module.shop.order.MyOrdersActivity;
import com.cytavel.evvivio.util.PreferenceUtil;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.view.toast.PayResultToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 收银台 传订单编号去支付
 */
public class CheckoutCounterActivity extends RetrofitBaseActivity implements View.OnClickListener {

    private View alipayCheckedIcon;
    private View wechatCheckedIcon;
    private OrderNos orderNos;
    private OrderCompact orderCompact;
    /**
     * Payment channel string passed unchanged to CheckoutLauncher.pay.
     */
    private String payType = "";
    /**
     * Set by any RESULT_OK payment result; while false, finish shows a confirmation dialog instead
     * of closing.
     */
    private boolean paid;
    /**
     * Simple class name of the launching context, used by finish so giving up does not open the
     * order list on top of itself.
     */
    private String srcClassName;
    private View wechatPayWrapper;

    public static Intent createIntent(Context context, OrderNos orderNos) {
        Intent intent = new Intent(context, CheckoutCounterActivity.class);
        intent.putExtra("orderNos", orderNos);
        // createIntent sets only orderNos plus the caller's class name; the single-order "orderNo"
        // extra must come from other callers.
        intent.putExtra("src_class_name", context.getClass().getSimpleName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_counter);
        setLoadingMessage(R.string.dialog_note_loading_data);

        orderNos = getIntent().getParcelableExtra("orderNos");
        orderCompact = getIntent().getParcelableExtra("orderNo");
        srcClassName = getIntent().getStringExtra("src_class_name");
        getTitleBar().setTitle(R.string.checkout_counter);

        initViews();

    }

    private void initViews() {
        findViewById(R.id.rl_alipay_wrapper).setOnClickListener(this);
        findViewById(R.id.rl_wechat_pay_wrapper).setOnClickListener(this);
        findViewById(R.id.tv_pay_btn).setOnClickListener(this);
        alipayCheckedIcon = findViewById(R.id.iv_alipay_checked_icon);
        wechatCheckedIcon = findViewById(R.id.iv_wechat_checked_icon);

        wechatPayWrapper = findViewById(R.id.rl_wechat_pay_wrapper);
        // The WeChat row stays hidden unless this preference holds a string that
        // Boolean.parseBoolean reads as true (case-insensitive "true"); a missing or empty value
        // also hides it.
        String WechatProperty = PreferenceUtil.getString(this, "OpenWechatPayment");
        if (!TextUtils.isEmpty(WechatProperty) && Boolean.parseBoolean(WechatProperty)) {
            wechatPayWrapper.setVisibility(View.VISIBLE);
        } else {
            wechatPayWrapper.setVisibility(View.GONE);
        }

        TextView totalAmount = (TextView) findViewById(R.id.tv_total_amount);
        if (orderNos != null) {
            totalAmount.setText(getString(R.string.yuan_format, orderNos.getAmount()));
        }
        // If both extras are present, the single order's amount overwrites the batch amount.
        if (orderCompact != null) {
            totalAmount.setText(getString(R.string.yuan_format, orderCompact.getAmount()));
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.rl_alipay_wrapper:
                // Each row toggles both check icons so that exactly one is visible.
                alipayCheckedIcon.setVisibility(View.VISIBLE);
                wechatCheckedIcon.setVisibility(View.GONE);
                payType = "";
                break;


            case R.id.rl_wechat_pay_wrapper:
                alipayCheckedIcon.setVisibility(View.GONE);
                wechatCheckedIcon.setVisibility(View.VISIBLE);
                payType = "";
                break;

            case R.id.tv_pay_btn:
                // Detaching the listener stops repeated taps from starting a second payment;
                // submitPayment's failure paths and onActivityResult reattach it.
                findViewById(R.id.tv_pay_btn).setOnClickListener(null);
                submitPayment();
                break;

            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void submitPayment() {
        getLoadingView().showLoading();

        String order = buildOrderNoString();
        // With no order numbers, the loading state is undone and the button reattached instead of
        // calling the launcher.
        if (TextUtils.isEmpty(order)) {
            findViewById(R.id.tv_pay_btn).setOnClickListener(this);
            getLoadingView().hideLoading();
            ToastUtil.show(this, "");
        } else {
            // The no-argument Handler binds to the calling thread's looper, which is the UI thread
            // here; its message hides loading and reattaches the button.
            CheckoutLauncher.pay(this, payType, order, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    //恢复支付按钮的点击
                    getLoadingView().hideLoading();
                    findViewById(R.id.tv_pay_btn).setOnClickListener(CheckoutCounterActivity.this);
                    ToastUtil.show(CheckoutCounterActivity.this, "");
                }
            });
        }

    }

    /**
     * The batch takes precedence over the single order: order numbers A1 and B2 give "A1,B2", one
     * order gives its number alone, and the method returns null when neither extra was supplied.
     */
    private String buildOrderNoString() {
        String order = null;
        if (orderNos != null) {
            StringBuilder orderNoBuilder = new StringBuilder();
            for (OrderCompact compact : orderNos.getOrder_nos()) {
                orderNoBuilder.append(compact.getOrderNo()).append(",");
            }
            //删除最后一个逗号
            orderNoBuilder.deleteCharAt(orderNoBuilder.length() - 1);
            order = orderNoBuilder.toString();
        } else if (orderCompact != null) {
            //单笔订单
            order = orderCompact.getOrderNo();
        }
        return order;
    }

    /**
     * onActivityResult 获得支付结果，如果支付成功，跳转到支付成功页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under any other request code are ignored, and the button stays detached.
        if (requestCode == 1000) {
            findViewById(R.id.tv_pay_btn).setOnClickListener(this);
            getLoadingView().hideLoading();
            if (resultCode == RESULT_OK) {
                // 0 成功，1 失败，2 取消，3 无效
                int payCode = -1;
                String result = data.getExtras().getString("pay_result");
                // Set for every RESULT_OK result, including fail, cancel and invalid, so later
                // finish calls skip the give-up dialog.
                paid = true;

                // Maps the "pay_result" text to payCode; an unrecognised string leaves -1, so no
                // toast or navigation follows.
                switch (result) {
                    case "success":
                        payCode = 0;
                        break;
                    case "fail":
                        payCode = 1;
                        break;
                    case "cancel":
                        payCode = 2;
                        break;
                    case "invalid":
                        payCode = 3;
                        break;
                    default:
                        break;
                }

                switch (payCode) {
                    case 0:
                        //支付成功!
                        PayResultToast.show(this, "");
                        //跳转到支付成功页面
                        Intent paySuccessIntent = new Intent(CheckoutCounterActivity.this, SettlementSuccessActivity.class);
                        CheckoutCounterActivity.this.startActivity(paySuccessIntent);
                        // This finish goes straight to super.finish because paid was set above.
                        CheckoutCounterActivity.this.finish();
                        break;
                    case 1:
                        PayResultToast.show(this, "");
                        //跳转到我的订单页面
                        Intent orderListIntent = new Intent(CheckoutCounterActivity.this, MyOrdersActivity.class);
                        CheckoutCounterActivity.this.startActivity(orderListIntent);
                        CheckoutCounterActivity.this.finish();
                        break;
                    case 2:
                        PayResultToast.show(this, "");
                        //跳转到我的订单
                        Intent intent = new Intent(CheckoutCounterActivity.this, MyOrdersActivity.class);
                        CheckoutCounterActivity.this.startActivity(intent);
                        CheckoutCounterActivity.this.finish();
                        break;
                    case 3:
                        // The invalid result keeps the user on this screen to choose another
                        // method.
                        PayResultToast.show(this, "支付失败，您没有安装微信");
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public void finish() {
        if (!paid) {
            new AlertDialog.Builder(this).setTitle(R.string.phone_number_registered_dialog_title)
                    .setMessage(R.string.give_up_pay_dialog_message)
                    .setPositiveButton(R.string.give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(srcClassName) && !srcClassName.equals(MyOrdersActivity.class.getSimpleName())) {
                                startActivity(new Intent(CheckoutCounterActivity.this, MyOrdersActivity.class));
                            }
                            CheckoutCounterActivity.super.finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
        } else {
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the order references before the base class teardown.
        orderNos = null;
        orderCompact = null;
        super.onDestroy();
    }
}
