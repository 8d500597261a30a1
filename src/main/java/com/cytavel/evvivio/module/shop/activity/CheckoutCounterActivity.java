/*
 * Runs the checkout screen for a set of orders that arrive through the router cache or are
 * restored from saved state. The user picks a channel, 'alipay' by default or 'wx' when that
 * client is installed. The pay button joins the order numbers into one comma-separated string for
 * CartLoader.pay and keeps the receipt from the returned charge. onActivityResult maps the
 * returned result text to a code and routes to the result page or the order page. A handler
 * countdown ticks once a second from the order's remaining time and shows the timeout overlay when
 * it runs out; the back key and the action-bar back icon open a give-up dialog.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Charge;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.OrderNos;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CheckoutCounterActivity extends LwsBaseActivity implements View.OnClickListener {

    /**
     * The orders being paid for; when this is null, onCreate finishes without building the views.
     */
    private OrderNos orderNos;
    /**
     * Only row taps in onClick change this; it is passed to CartLoader.pay and, on success, cached
     * for the result page.
     */
    private String payChannel ="alipay";//支付方式 alipay-支付宝， wx-微信
    private ImageView wechatCheckIcon;
    private ImageView alipayCheckIcon;
    private TextView remainTimeView;
    private View wechatPayWrapper;
    private TextView wechatPayText;
    private View timeoutContainer;
    private TextView wechatHintText;
    private View confirmView;
    private Handler handler = new Handler();
    /**
     * The time in epoch seconds when this instance was built, used by getRemainingSeconds to
     * measure elapsed time. It is not saved in the bundle, so a recreated activity starts counting
     * elapsed time afresh.
     */
    private long startTime = System.currentTimeMillis() / 1000;
    /**
     * Set in onCharge, saved with the instance state so it survives recreation, and cached for the
     * result page on success.
     */
    private String receipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_counter);

        getAppActionBar().setTitle(R.string.checkout_counter);

        showProgressDialog(R.string.dialog_note_loading_data, 300L);
        // Saved state takes priority over the router cache, so a recreated activity reloads the
        // same orders and any receipt it already has.
        if (savedInstanceState != null) {
            orderNos = savedInstanceState.getParcelable("data_order_nos");
            receipt = savedInstanceState.getString("data_order_receipt");
        } else {
            orderNos = (OrderNos)Router.getCache("key_order_nos");
        }

        // With no orders the screen closes before initViews runs, so the view fields stay unset.
        if (orderNos == null) {
            finish();
        } else {
            initViews();
            initData();
            bindClickListeners();
        }
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so coming back after installing the client enables the row;
        // without the client the check icon is hidden, the title is greyed and onClick ignores
        // taps on that row.
        if (!isWechatInstalled()) {
            wechatHintText.setText("需下载微信手机客户端");
            wechatCheckIcon.setVisibility(View.GONE);
            wechatPayText.setTextColor(getResources().getColor(R.color.checkout_item_hint_color));
        } else {
            wechatHintText.setText("推荐微信用户使用");
            wechatCheckIcon.setVisibility(View.VISIBLE);
            wechatPayText.setTextColor(getResources().getColor(R.color.checkout_item_title_color));
        }
    }

    private boolean isWechatInstalled() {
        return MobileClientInfo.isAvailable(this, "com.tencent.mm");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("data_order_nos", orderNos);
        outState.putString("data_order_receipt", receipt);
        super.onSaveInstanceState(outState);
    }

    protected void initViews() {
        findViewById(R.id.rl_alipay_wrapper).setOnClickListener(this);
        findViewById(R.id.rl_wechat_pay_wrapper).setOnClickListener(this);
        findViewById(R.id.tv_pay_btn).setOnClickListener(this);


        // The back icon reaches onClick's action_bar_left_icon case, which opens the give-up
        // dialog.
        getAppActionBar().setLeftIcon(R.drawable.btn_back_grey, this);

        remainTimeView = (TextView)findViewById(R.id.pay_remain_time);

        alipayCheckIcon = (ImageView)findViewById(R.id.iv_alipay_checked_icon);
        wechatCheckIcon = (ImageView)findViewById(R.id.iv_wechat_checked_icon);

        wechatPayWrapper = findViewById(R.id.rl_wechat_pay_wrapper);

        wechatPayText = (TextView)findViewById(R.id.tv_payment_wechat);
        wechatHintText = (TextView)findViewById(R.id.pay_wx_hint);

        timeoutContainer = findViewById(R.id.timeoutContainer);
        confirmView = findViewById(R.id.confirm);

        // The row shows only when the config string parses as true, case-insensitively as
        // Boolean.parseBoolean does; an empty string, a missing value or any other text hides it.
        String isOpenWechatPay = AppConfig.getString("OpenWechatPayment");
        if (!TextUtils.isEmpty(isOpenWechatPay) && Boolean.parseBoolean(isOpenWechatPay)) {
            wechatPayWrapper.setVisibility(View.VISIBLE);
        } else {
            wechatPayWrapper.setVisibility(View.GONE);
        }

        TextView amountView = (TextView)findViewById(R.id.tv_total_amount);
        if (orderNos != null) {
            amountView.setText(getString(R.string.yuan_format,
                    orderNos.getAmount()));
        }
    }

    protected void initData(){

    }

    private void bindClickListeners() {
        // The confirm button inside the timeout overlay closes the screen; onClick has no branch
        // for the container's id, so taps on the container change nothing.
        timeoutContainer.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_left_icon:
                showGiveUpDialog();
                break;

            case R.id.rl_alipay_wrapper:
                alipayCheckIcon.setImageResource(R.drawable.icon_choosed_choose);
                wechatCheckIcon.setImageResource(R.drawable.icon_choosed_fault);
                payChannel = "alipay";
                break;

            case R.id.rl_wechat_pay_wrapper:
                if (isWechatInstalled()) {
                    alipayCheckIcon.setImageResource(R.drawable.icon_choosed_fault);
                    wechatCheckIcon.setImageResource(R.drawable.icon_choosed_choose);
                    payChannel = "wx";
                }
                break;

            case R.id.tv_pay_btn:
                // Clearing the listener blocks double taps while a payment is in flight; it is set
                // again only when the order string is empty or when a result with request code
                // 1000 comes back.
                findViewById(R.id.tv_pay_btn).setOnClickListener(null);
                startPay();
                break;

            case R.id.confirm:
                finish();
                break;
        }
    }

    private void startPay() {
        getProgressDialog().show();
        String orderNoStr = buildOrderNoString();

        // An empty or null string means no order numbers could be joined, so the button is
        // re-enabled and the dialog dismissed instead of calling pay.
        if (TextUtils.isEmpty(orderNoStr)) {
            findViewById(R.id.tv_pay_btn).setOnClickListener(this);
            getProgressDialog().dismiss();
            ToastUtil.show(this, "支付异常，请重新进入收银台重试");
        } else {
            if (orderNos != null) {
                DiscountFormatter.trackPayStart(getActivityContext(), orderNos.getOrder_nos());
            }
            CartLoader.pay(this, payChannel, orderNoStr, new CartLoader.PaymentCallback() {
                @Override
                public void onCharge(Charge charge) {
                    // This only records the receipt; the payment outcome arrives later through
                    // onActivityResult.
                    receipt = DiscountFormatter.getReceipt(charge);
                }

                @Override
                public void onComplete() {
                    // Only the progress dialog is closed here; the pay button stays disabled until
                    // onActivityResult.
                    getProgressDialog().dismiss();
                }
            });
        }
    }

    /**
     * Appends each order number followed by a comma, then drops the last comma: numbers A1 and B2
     * give 'A1,B2,' and then 'A1,B2'. An empty list gives an empty string and a null orderNos
     * gives null, and startPay rejects both.
     */
    private String buildOrderNoString(){
        if (orderNos != null) {
            StringBuilder orderNoBuild = new StringBuilder();
            for (OrderCompact orderCompact :orderNos.getOrder_nos()){
                orderNoBuild.append(orderCompact.getOrderNo()).append(",");
            }
            if (orderNoBuild.length() > 0) {
                orderNoBuild.deleteCharAt(orderNoBuild.length()-1);
            }
            return orderNoBuild.toString();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is handled; any other code leaves the button and the dialog as
        // they are.
        if (requestCode == 1000) {
            findViewById(R.id.tv_pay_btn).setOnClickListener(this);

            getProgressDialog().dismiss();
            //支付页面返回处理
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if(result!=null) {
                    // Result text that matches none of the cases stays -1 and matches no branch
                    // below, so the only effect is the re-enabled button.
                    int payResult = -1;
                    switch (result) {
                        case "success":
                            payResult = 0;
                            break;
                        case "fail":
                            payResult = 1;
                            break;
                        case "cancel":
                            payResult = 2;
                            break;
                        case "invalid":
                            payResult = 3;
                            break;
                    }
                    //支付成功
                    switch (payResult) {
                        case 0:
                            ToastUtil.show(this, "支付成功");
                            // The share URL, phrase, channel and receipt are cached before routing
                            // so that the result page can read them.
                            Router.setCache("key_share_wx_friend_url", orderNos.getWechatSendUrl());
                            Router.setCache("key_order_share_phrase", orderNos.getPhrase());
                            Router.setCache("key_order_pay_channel", payChannel);
                            Router.setCache("key_order_receipt", receipt);
                            Router.pageLocal(this, "com.cytavel.evvivio.module.shop.activity.OrderPayResultActivity");
                            if (orderNos != null) {
                                DiscountFormatter.trackPaySuccess(getActivityContext(), orderNos.getOrder_nos());
                            }
                            finish();
                            break;
                        //支付失败
                        case 1:
                            // A failure sends the user to the order page and closes checkout,
                            // while 'invalid' (code 3) only shows a toast and stays on this
                            // screen.
                            ToastUtil.show(this, "支付失败");
                            Router.pageLocal(this, "com.cytavel.evvivio.module.shop.activity.OrderActivity");
                            finish();
                            break;
                        //支付取消，暂不处理
                        case 2:
                            // Cancel keeps the user on this screen with the pay button usable
                            // again.
                            break;
                        //微信支付未安装
                        case 3:
                            ToastUtil.show(this, "支付失败，您没有安装微信");
                            break;
                    }
                }
            }
        }
    }

    private long getRemainingSeconds() {
        // Gives the order's remaining seconds minus the seconds elapsed since startTime: with 900
        // left at load and 30 seconds gone it returns 870. It goes negative once that time is used
        // up.
        return orderNos.getOrderRemainTime() - (System.currentTimeMillis() / 1000 - startTime);
    }

    private void showGiveUpDialog(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.phone_number_registered_dialog_title)
                .setMessage(R.string.give_up_pay_dialog_message)
                .setPositiveButton(R.string.give_up,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Giving up tracks the event, opens the order list and closes
                                // checkout; the negative button only dismisses the dialog.
                                if (orderNos != null) {
                                    DiscountFormatter.trackPayGiveUp(getActivityContext(), orderNos.getOrder_nos());
                                }
                                startActivity(new Intent(getActivityContext(), OrderActivity.class));
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                .create()
                .show();
    }

    @Override
    protected void onResume() {
        // Each resume restarts the countdown from getRemainingSeconds, and onPause removes every
        // pending callback, so only one chain of ticks runs at a time.
        handler.post(countdownTask);
        super.onResume();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            long remainTime = getRemainingSeconds();
            // Once the remaining time is negative, the display is held at zero, the timeout
            // overlay is shown and no further tick is posted, which ends the chain.
            if (remainTime < 0) {
                String timeStr = DateFormatter.formatRemainTime(0L, true);
                remainTimeView.setText(timeStr);
                timeoutContainer.setVisibility(View.VISIBLE);
            } else {
                String timeStr = DateFormatter.formatRemainTime(remainTime, true);
                remainTimeView.setText(timeStr);
                // The task reposts itself every 1000 ms, so the display keeps ticking until time
                // runs out or onPause clears the handler.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long remainTime = getRemainingSeconds();
            // Back opens the give-up dialog only while time remains. The key is always consumed,
            // so after the timeout back does nothing and the overlay's confirm button is the way
            // out.
            if (remainTime >= 0) {
                showGiveUpDialog();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
