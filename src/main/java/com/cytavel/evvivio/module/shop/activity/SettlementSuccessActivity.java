/*
 * Shown after a checkout. When the intent extra gift_for_present is true, it switches to a gift
 * mode: it shows a message editor for the parcelled order item, opens the keyboard, and lets the
 * user share the gift. Sharing first asks the server to create share data from the order number
 * and the typed message, then caches the returned ShareBean, so later taps reuse it without
 * another request. The action bar's right title finishes the page, and select_order opens the
 * order list; each of these also logs an analytics event.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.component.util.KeyboardUtils;
import com.cytavel.evvivio.component.util.ScrollUtils;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.view.shop.ShopPresentMessageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SettlementSuccessActivity extends LwsBaseActivity implements View.OnClickListener {

    private ShopPresentMessageView presentMessageView;

    private OrderItemInfo orderItem;

    /**
     * False when the extra is absent; in that mode orderItem and presentMessageView stay null, and
     * tv_handle_button gets no listener.
     */
    private boolean giftForPresent;

    /**
     * Cached after the first successful creation; it stays null on failure or on null data, so the
     * next tap requests again, and message edits made after that first success are not sent.
     */
    private ShareBean shareBean;

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_success);
        findViewById(R.id.select_order).setOnClickListener(this);
        getAppActionBar().setTitle("结算成功");
        getAppActionBar().showRightTitle();

        Intent intent = getIntent();
        giftForPresent = intent.getBooleanExtra("gift_for_present", false);
        if (giftForPresent) {
            orderItem = (OrderItemInfo) intent.getParcelableExtra("present_info");

            TextView textViewTip = (TextView) findViewById(R.id.tv_success_tip);
            textViewTip.setText(getString(R.string.shop_receive_record_refund_tip));
            textViewTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            View footView = findViewById(R.id.foot_wrapper);
            footView.setVisibility(View.VISIBLE);

            presentMessageView = (ShopPresentMessageView) findViewById(R.id.shop_present_message_view);
            presentMessageView.setVisibility(View.VISIBLE);
            presentMessageView.setContent(orderItem);

            View handleButton = findViewById(R.id.tv_handle_button);
            handleButton.setOnClickListener(this);

            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);

            // The keyboard is opened on the message view as the page starts, and the scroll view
            // is adjusted through ScrollUtils.
            KeyboardUtils.showKeyboard(presentMessageView);
            ScrollUtils.adjustForKeyboard(this, scrollView);
        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:
                finish();
                // finish() only schedules closing, so the tracking call after it still runs.
                AnalysisTracker.getInstance(this).trackEvent("purchase_succeed", "finish", 0);
                break;

            case R.id.tv_handle_button:
                // Hides the keyboard before the share request and share UI start.
                KeyboardUtils.hideKeyboard(presentMessageView);
                requestShare();
                break;

            case R.id.select_order:
                startActivity(new Intent(this, OrderActivity.class));
                AnalysisTracker.getInstance(this).trackEvent("purchase_succeed", "check_order", 0);
                break;
        }
    }

    private void requestShare() {
        // The first tap sends the order number and the current message text; later taps reuse the
        // cached bean.
        if (shareBean == null) {
            ApiService.presentApi(this).createPresentShare(orderItem.getOrderNo(), presentMessageView.getDescription()).subscribe(new RxSubscriber() {
                @Override
                protected void onFailure(int code, int subCode, String apiMsg) {
                    // On failure the API message is shown and shareBean stays null.
                    ToastUtil.show(SettlementSuccessActivity.this, apiMsg);
                }

                @Override
                public void onNext(Object o) {
                    handleResult((BaseResult) o);
                }

                public void handleResult(BaseResult<ShareBean> result) {
                    shareBean = result.getData();
                    if (shareBean != null) {
                        share(shareBean);
                    }
                }

            });
        } else {
            share(shareBean);
        }
    }

    private void share(ShareBean bean) {
        // Created lazily and reused, so onRestart can forward the restart to it.
        if (shareHelper == null)
            shareHelper = new ShareHelper(this);

        // Offers every platform the helper lists, using the helper's own listener.
        shareHelper.share(bean, shareHelper.getPlatforms(), shareHelper.getShareListener());
    }

    private ShareHelper shareHelper;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (shareHelper != null) {
            shareHelper.onHostRestart();
        }
    }
}
