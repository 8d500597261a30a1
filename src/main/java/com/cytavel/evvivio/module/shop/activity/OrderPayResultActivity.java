/*
 * Shows the result of a payment by querying the server and switching among a querying panel, a
 * failed panel and a success panel. Order data comes from Router's cache on first launch, or from
 * the saved state bundle after recreation, and onSaveInstanceState writes the same six values
 * back. The payState field drives the page: updateViewByState renders it, and in the querying
 * state it also starts the network requests, whose callbacks set payState again and call
 * updateViewByState. For gift orders (type 4), a gift order status request first fills the share
 * phrase and URL, and only then is the charge status queried. The back key and the finish button
 * are ignored while querying.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import bean.SimpleShareInfo;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.ActivityTracker;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.shop.ChargeStatus;
import com.cytavel.evvivio.bean.shop.ChargeStatusResult;
import com.cytavel.evvivio.bean.shop.GiftOrderStatus;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import base.ShareConstants;

/**
 * 订单支付结果
 */
public class OrderPayResultActivity extends LwsBaseActivity implements View.OnClickListener {

    /**
     * Keys for the saved state bundle; each one mirrors one order field below and must be the same
     * in onSaveInstanceState and onCreate.
     */
    private static final String KEY_SHARE_WX_URL = "data_share_wx_url";

    private static final String KEY_SHARE_PHRASE = "data_share_phrase";

    private static final String KEY_PAY_CHANNEL = "data_pay_channel";

    private static final String KEY_ORDER_RECEIPT = "data_order_receipt";

    private static final String KEY_ORDER_NUMBER = "data_order_number";

    private static final String KEY_ORDER_TYPE = "data_order_type";

    /**
     * updateViewByState shows exactly one of the success, fail and querying panels for each of the
     * states 0, 1 and 2.
     */
    View successView;

    View failView;

    View queryingView;

    View viewDetailButton;

    /**
     * Shown only in the success state, and only when a share URL is present.
     */
    View sendFriendContainer;

    View sendFriendButton;

    TextView finishButton;

    /**
     * In the querying state of a type 4 order, the gift order status response replaces this value.
     */
    String shareWxUrl;

    String sharePhrase;

    String payChannel;

    String orderReceipt;

    String orderNumber;

    /**
     * A value of 4 triggers the gift order status lookup before polling; it stays 0 when the cache
     * holds no usable Integer.
     */
    int orderType;

    //查询支付结果的倒数计时器
    LoadingDialog loadingDialog;

    ShareHelper shareHelper;

    /**
     * Only state 2 leads to the success panel; a failure of either request sets 1, and tapping the
     * fail panel resets it to 0 to retry.
     */
    private int payState = 0;   //0:查询中 1：查询支付失败(不一定真的失败) 2：支付成功

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_pay_result);

        // After recreation the values come from the bundle written in onSaveInstanceState;
        // otherwise they are read from Router's shared cache.
        if(savedInstanceState != null) {
            shareWxUrl = savedInstanceState.getString(KEY_SHARE_WX_URL);
            sharePhrase = savedInstanceState.getString(KEY_SHARE_PHRASE);
            payChannel = savedInstanceState.getString(KEY_PAY_CHANNEL);
            orderReceipt = savedInstanceState.getString(KEY_ORDER_RECEIPT);
            orderNumber = savedInstanceState.getString(KEY_ORDER_NUMBER);
            orderType = savedInstanceState.getInt(KEY_ORDER_TYPE);


        } else {
            shareWxUrl = (String) Router.getCache("key_share_wx_friend_url");
            sharePhrase = (String) Router.getCache("key_order_share_phrase");
            payChannel = (String) Router.getCache("key_order_pay_channel");
            orderReceipt = (String) Router.getCache("key_order_receipt");
            orderNumber = (String) Router.getCache("key_order_number");
            // The type is cached as an Object and cast inside try, so a non-Integer value leaves
            // orderType at 0 and skips the gift lookup.
            Object orderTypeObj = Router.getCache("key_order_type");
            if(orderTypeObj != null) {
                try {
                    orderType = (Integer) orderTypeObj;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        findViews();
        initViews();
        bindListeners();

        // Must run after findViews, because it touches the views and shows loadingDialog.
        updateViewByState();
    }

    /**
     * @return 如果查询支付时未返回分享链接  那么不显示 <赠送朋友>
     */
    private boolean hasShareUrl() {
        // Null and empty both count as no URL; it is checked only when the success state renders,
        // so a URL fetched later by the gift request is taken into account.
        return !TextUtils.isEmpty(shareWxUrl);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // payState is not saved, so a recreated page starts in state 0 and queries again for the
        // same order.
        outState.putString(KEY_SHARE_WX_URL, shareWxUrl);
        outState.putString(KEY_SHARE_PHRASE, sharePhrase);
        outState.putString(KEY_PAY_CHANNEL, payChannel);
        outState.putString(KEY_ORDER_RECEIPT, orderReceipt);
        outState.putString(KEY_ORDER_NUMBER, orderNumber);
        outState.putInt(KEY_ORDER_TYPE, orderType);
        super.onSaveInstanceState(outState);
    }

    private void findViews() {
        finishButton = findView(R.id.order_pay_finish);
        queryingView = findView(R.id.order_pay_result_querying);
        failView = findView(R.id.order_pay_result_fail);
        successView = findView(R.id.order_pay_result_success);
        sendFriendContainer = findView(R.id.order_pay_send_friend_container);
        sendFriendButton = findView(R.id.order_pay_send_friend_btn);
        viewDetailButton = findView(R.id.order_pay_view_detail);
        // Created here because updateViewByState shows it in state 0 right after findViews.
        loadingDialog = new LoadingDialog(this, "", 300);
    }

    protected void initViews() {

    }

    protected void bindListeners() {
        // The fail panel is clickable so the user can retry the query.
        failView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        sendFriendButton.setOnClickListener(this);
        viewDetailButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {

            case R.id.order_pay_result_fail:
                // Resetting to 0 reruns updateViewByState, which shows the dialog and issues the
                // requests again.
                payState = 0;
                updateViewByState();
                break;

            case R.id.order_pay_finish:
                // Ignored while querying, consistent with the blocked back key.
                if(payState != 0) {
                    finish();
                }
                break;

            case R.id.order_pay_view_detail:

                if(OrderDetailActivity.class.getName().equals(ActivityTracker.getLastActivityName())) {   //订单详情页跳转过来的，点击查看订单详情直接退出界面
                    finish();
                }else {
                    // Otherwise opens the order list by class name through Router, leaving this
                    // page on the stack.
                    Router.pageLocal(this, "com.cytavel.evvivio.module.shop.activity.OrderActivity");
                }
                break;

            case R.id.order_pay_send_friend_btn:
                // The title uses the nickname of the locally stored user, and the share text falls
                // back to an empty string when no phrase was received.
                User user = LocalConfig.getInstance(this).getUser();
                SimpleShareInfo shareInfo = new SimpleShareInfo();
                shareInfo.setImagePath(DiscountFormatter.getShareImagePath(this));
                shareInfo.setTitle(user.getNickname(getResources()) + "送你一份礼物，快点开领取吧");
                shareInfo.setShareText(sharePhrase != null ? sharePhrase : "");
                shareInfo.setUrl(shareWxUrl);
                // Created lazily and kept, so onRestart can forward the host restart to the same
                // helper.
                if(shareHelper == null) {
                    shareHelper = new ShareHelper(this);
                }
                shareHelper.shareTo(shareInfo, ShareConstants.WECHAT_FRIEND, shareHelper.getShareListener(), null);
                break;

        }
    }

    /**
     * Renders payState and, for state 0, starts querying; the request callbacks call back into
     * this method with state 1 or 2.
     */
    private void updateViewByState() {
        if(payState == 1) {  //支付失败或网络错误，查询不到最终支付结果

            failView.setVisibility(View.VISIBLE);
            queryingView.setVisibility(View.GONE);
            successView.setVisibility(View.GONE);
            finishButton.setTextColor(getResources().getColor(R.color.white));

        }else if(payState == 0) {  //正在倒数查询结果

            failView.setVisibility(View.GONE);
            successView.setVisibility(View.GONE);
            queryingView.setVisibility(View.VISIBLE);
            finishButton.setTextColor(getResources().getColor(R.color.order_pay_result_not_finish));

            // The dialog stays up until a failure or the charge status result dismisses it; on the
            // gift path it also stays up through the 1500 ms delay.
            loadingDialog.show();


            //订单类型为4时 先调取接口 获取分享链接
            if(!TextUtils.isEmpty(orderNumber) && orderType == 4) {
                // On success it stores the phrase and URL and then schedules queryPayStatus; on
                // failure it goes straight to state 1 without querying the charge status.
                ApiService.giftOrderApi(this).getOrderStatus(orderNumber).subscribe(new RxSubscriber() {
                    @Override
                    protected void onFailure(int code, int subCode, String apiMsg) {
                        loadingDialog.dismiss();
                        payState = 1;
                        updateViewByState();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseResult) o);
                    }

                    public void handleResult(BaseResult<GiftOrderStatus> result) {
                        GiftOrderStatus data = result.getData();
                        sharePhrase = data.getPhrase();
                        shareWxUrl = data.getSend_url();

                        //查询支付结果
                        finishButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryPayStatus();
                            }
                        }, 1500);

                    }
                });

            }else {  //查询支付结果
                // Posted on finishButton, so the query runs on the main thread after 1500 ms and
                // can update the views directly.
                finishButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryPayStatus();
                    }
                }, 1500);
            }

        }else if(payState == 2) { //支付成功
            failView.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
            queryingView.setVisibility(View.GONE);
            finishButton.setTextColor(getResources().getColor(R.color.white));
            // For example, a gift order whose status response carried a send URL shows the
            // send-to-friend container here, while a plain order with no URL hides it.
            sendFriendContainer.setVisibility(hasShareUrl() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Queries the charge status for payChannel and orderReceipt. Any API failure sets state 1. A
     * result sets state 2 only when isSuccess is true; for example, isSuccess false gives state 1,
     * and the fail panel appears with a white finish button. Every path dismisses the dialog
     * before re-rendering.
     */
    private void queryPayStatus() {
        failView.setVisibility(View.GONE);
        ApiService.chargeApi(this).getChargeStatus(payChannel, orderReceipt).subscribe(new RxSubscriber() {

            @Override
            public void onNext(Object result) {
                handleResult((BaseResult) result);
            }

            @Override
            protected void onFailure(int code, int subCode, String apiMsg) {
                loadingDialog.dismiss();  //取消倒计时

                payState = 1; //支付结果查询失败
                updateViewByState();

            }

            public void handleResult(BaseResult<ChargeStatusResult> result) {

                loadingDialog.dismiss();  //取消倒计时

                ChargeStatus chargeStatus = result.getData().getCharge();
                payState = chargeStatus.isSuccess() ? 2 : 1; //如果是支付成功状态的，那么payState=2 否则 payState=1
                updateViewByState();
            }

        });
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // The helper exists only if a share was started, so there is nothing to forward otherwise.
        if(shareHelper != null) {
            shareHelper.onHostRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog still showing during a query is not left attached to a
        // destroyed activity.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is intercepted; returning true consumes it while
        // payState is 0.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //查询支付结果  未完成时 不允许点击返回键关闭本页面
            if(payState == 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
