/*
 * Shows the settlement-success screen, with a button that opens the order list and a right-menu
 * "done" text that finishes the activity. When the Intent flag gift_for_present is set, the screen
 * also shows an editable gift message filled from the passed OrderItemInfo, opens the keyboard and
 * enables a share button. Sharing fetches the share content once, using the order number and the
 * message, caches it in shareBean and shows it through a ShareHelper created on first use. A
 * successful load reported by the base activity dismisses that helper.
 */
package com.cytavel.evvivio;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.shop.order.MyOrdersActivity;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.util.LogUtil;
import com.cytavel.evvivio.util.ScrollUtils;
import com.cytavel.evvivio.util.ViewUtils;
import com.cytavel.evvivio.view.shop.ShopPresentMessageView;
import com.evvivio.android.lib.rxretrofit.RetrofitSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Description:结算成功 Activity，送出礼物时可编辑留言并分享
 */

public class SettlementSuccessActivity extends RetrofitBaseActivity implements View.OnClickListener
        , BaseActivity.LoadingListener {

    // 送出标记
    private boolean giftForPresent;
    // 用户送出后的数据
    private OrderItemInfo presentInfo;
    // 留言编辑内容
    private ShopPresentMessageView presentMessageView;
    // 分享控制器
    private ShareHelper shareDialog;
    // 分享内容
    private ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_success);

        findViewById(R.id.select_order).setOnClickListener(this);
        getSaActionBar().setTitle("结算成功");
        getSaActionBar().getPanelLeft().setVisibility(View.GONE);

        Intent data = getIntent();
        // Defaults to false, so a missing extra shows only the plain success view. presentInfo,
        // presentMessageView and the share button are set up only in the branch below, and
        // requestShare relies on them.
        giftForPresent = data.getBooleanExtra("gift_for_present", false);
        // 用户已经购买的礼物信息
        if (giftForPresent) {
            presentInfo = data.getParcelableExtra("present_info");
            TextView headerTip = (TextView) findViewById(R.id.tv_success_tip);
            headerTip.setText(getString(R.string.shop_receive_record_refund_tip));
            headerTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // 送出赠品后展开分享界面
            findViewById(R.id.foot_wrapper).setVisibility(View.VISIBLE);
            presentMessageView = (ShopPresentMessageView) findViewById(R.id.shop_present_message_view);
            presentMessageView.setVisibility(View.VISIBLE);
            presentMessageView.setContent(presentInfo);
            findViewById(R.id.tv_handle_button).setOnClickListener(this);
            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
            ViewUtils.showKeyboard(presentMessageView);
            ScrollUtils.adjustScroll(this, scrollView);
            // Loading callbacks are registered only in the gift case, the only case in which the
            // share button is wired and a share dialog can be created.
            setLoadingListener(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.print("onAttachedToWindow");
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.select_order:
                // 查看订单
                Intent intent = new Intent(SettlementSuccessActivity.this, MyOrdersActivity.class);
                startActivity(intent);

                // 统计
                getAnalytics(this).onEvent("purchase_succeed", "check_order", 0);
                break;
            // right_text is inflated in setupRightMenu, which sets this activity as its click
            // listener.
            case R.id.right_text:
                finish();

                // 统计
                getAnalytics(this).onEvent("purchase_succeed", "finish", 0);
                break;
            case R.id.tv_handle_button:
                // request share
                ViewUtils.hideKeyboard(presentMessageView);
                requestShare();
                break;
        }
    }

    /**
     * for share
     */
    private void requestShare() {
        // The first share fetches content with the current message text. Later taps reuse the
        // cached shareBean, so edits made after the first successful fetch are not sent. A failure
        // or null data leaves shareBean null, so the next tap requests again.
        if (shareBean == null) {
            ApiClient.getShareApi(this)
                    .getPresentShare(presentInfo.getOrderNo(), presentMessageView.getDescription())
                    .subscribe(new RetrofitSubscriber() {
                        @Override
                        protected void onFailure(int status, int code, String msg) {
                            LogUtil.print("getPresentShare failed: " + status + " " + code + " " + msg);
                            // The server message is shown to the user as it is.
                            Toast.makeText(SettlementSuccessActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object result) {
                            onShareLoaded((BaseResult) result);
                        }

                        public void onShareLoaded(BaseResult<ShareBean> result) {
                            shareBean = result.getData();
                            if (shareBean != null) {
                                showShare(shareBean);
                            }
                        }
                    });
        } else {
            showShare(shareBean);
        }
    }

    private void showShare(ShareBean present) {
        // One ShareHelper is created and then reused, so onLoadFinished dismisses the same
        // instance that is showing.
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this);
        }
        shareDialog.share(present, shareDialog.getPlatforms(), null);
    }

    @Override
    public void setupRightMenu(LinearLayout container) {
        super.setupRightMenu(container);

        getLayoutInflater().inflate(R.layout.menu_right_text, container);
        TextView rightText = (TextView) container.findViewById(R.id.right_text);
        rightText.setText(R.string.done);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onLoadFinished(boolean success) {
        // Dismisses the share dialog only after a successful load and only if one was created; a
        // failed load leaves it open.
        if (success && shareDialog != null) {
            shareDialog.dismiss();
        }
    }
}
