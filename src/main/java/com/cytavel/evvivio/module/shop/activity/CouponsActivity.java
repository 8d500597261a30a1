/*
 * Shows the user's coupons as tabbed pages: CouponsPagerAdapter builds one page per title in
 * DiscountFormatter.tabTitles, and CouponSlidingTabStrip follows the ViewPager. The right
 * action-bar title opens the credit invite page with invite_type 1 and activity_for_result_code
 * 16. EventMessage code 57 on the EventBus closes the screen.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.shop.adapter.CouponsPagerAdapter;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.view.CouponSlidingTabStrip;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class CouponsActivity extends LwsBaseActivity implements View.OnClickListener {

    CouponSlidingTabStrip tabStrip = null;
    ViewPager viewPager = null;
    CouponsPagerAdapter pagerAdapter = null;

    /**
     * Refers to the same array as DiscountFormatter.tabTitles, so the tab count and the page count
     * both follow that array.
     */
    final static String[] tabTitles = DiscountFormatter.tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The register here is matched by the unregister in onDestroy, and keeps onEventMainThread
        // receiving events while the screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_coupons);

        initContentViews();
    }

    @Override
    protected int getLayoutId() {

        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {

    }

    private void initContentViews() {
        getAppActionBar().setTitle(R.string.my_coupons);
        getAppActionBar().setRightTitle(R.string.exchange_coupons, this);
        getAppActionBar().setDiveLineVisible(View.GONE);


        tabStrip = (CouponSlidingTabStrip) findViewById(R.id.coupon_list_tabs);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.tab_strip_indicator));
        viewPager = (ViewPager) findViewById(R.id.coupon_list_view_pager);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their content.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new CouponsPagerAdapter(getFragmentManagerCompat(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Tabs are set to expand only when there are four titles or fewer.
        tabStrip.setShouldExpand(tabTitles.length <= 4);
        tabStrip.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:
                Router.onPageLocal(this, "com.cytavel.evvivio.module.credit.CreditInviteActivity")
                        .appendQuery("invite_type", 1)
                        .appendQuery("activity_for_result_code", 16)
                        .route();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only code 57 is handled; every other code is ignored.
     */
    public void onEventMainThread(EventMessage event){
        switch (event.getCode()) {
            case 57:
                finish();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "me_my_coupons";
    }
}
