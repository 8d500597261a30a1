/*
 * Shows the user's orders as tabbed pages whose titles come from CreditExchanger.TAB_TITLES,
 * opening on the tab index given by the launching URI's id query. The action-bar icon opens a
 * common-questions URL from AppConfig. A Taobao entry, shown only when AppConfig allows, logs a BI
 * event and opens Taobao. A successful payment result under request code 1000 is shown as a toast
 * and posted as EventMessage 59 for EventBus subscribers.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.credit.CreditExchanger;
import com.cytavel.evvivio.module.shop.adapter.OrderPagerAdapter;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.view.OrderSlidingTabStrip;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class OrderActivity extends LwsBaseActivity implements View.OnClickListener {

    OrderSlidingTabStrip tabStrip;
    ViewPager viewPager;
    OrderPagerAdapter pagerAdapter;
    /**
     * Shares CreditExchanger's array, so this screen's tab count follows that array.
     */
    static final String[] tabTitles = CreditExchanger.TAB_TITLES;
    private int initialTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void readIntentData() {
        Uri uri = getIntent().getData();

        if (uri != null) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                initialTab = Integer.parseInt(uri.getQueryParameter("id"));
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.my_orders);
        getAppActionBar().setDiveLineVisible(View.GONE);
        getAppActionBar().setRightIcon(R.drawable.icon_orders_questions, this);

        tabStrip = (OrderSlidingTabStrip) findViewById(R.id.order_list_tabs);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.tab_strip_indicator));
        viewPager = (ViewPager) findViewById(R.id.order_list_view_pager);
        // Keeps up to four pages on each side of the current one alive, so with five tabs no page
        // is destroyed when switching.
        viewPager.setOffscreenPageLimit(4);

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Tabs stretch to fill the strip only when there are four or fewer titles.
        tabStrip.setShouldExpand(tabTitles.length <= 4);
        tabStrip.notifyDataSetChanged();

        // ViewPager clamps an index outside the adapter's range to the nearest valid page.
        viewPager.setCurrentItem(initialTab);

        findViewById(R.id.go_taobao).setVisibility(AppConfig.isTaobaoEntryShown() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.go_taobao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_icon:
                Router.url(this, AppConfig.getString("ShopCommonQuestionURL"), null, false);
                break;
            case R.id.go_taobao:
                BiEventBuilder.create(this, "my_tb_order_click ").commitWithJump();
                DiscountFormatter.openTaobao(v.getContext());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Result texts map to codes as success 0, fail 1, cancel 2,
        // invalid 3; unknown text stays -1 and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");

                if (result != null) {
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
                            // Beyond the toast, posts event type 59 so registered EventBus
                            // subscribers can react to the payment.
                            EventBus.getDefault().post(new EventMessage(59));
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
}
