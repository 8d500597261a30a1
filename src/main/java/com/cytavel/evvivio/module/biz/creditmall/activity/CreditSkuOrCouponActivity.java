/*
 * Shows one credit list, filtered by a numeric skip type that arrives as a query parameter of the
 * launching URI. The type picks the action-bar title and is passed to CreditSkuOrCouponListLayout,
 * which uses it both for the request and for how rows are drawn. The value is saved into the
 * instance state, so a recreated activity reads it back from there instead of from the URI.
 * EventBus registration spans onCreate to onDestroy.
 */
package com.cytavel.evvivio.module.biz.creditmall.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.biz.creditmall.R;
import com.cytavel.evvivio.module.biz.creditmall.view.CreditSkuOrCouponListLayout;

import de.greenrobot.event.EventBus;

public class CreditSkuOrCouponActivity extends LwsBaseActivity{

    private String skipType;
    private CreditSkuOrCouponListLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // On first launch the type is read from the intent URI; a recreated activity reads it from
        // the bundle written in onSaveInstanceState. An empty or absent value makes this return
        // false.
        if (savedInstanceState == null){
            Uri uri = getIntent().getData();
            skipType = uri.getQueryParameter("key_credit_mall_skip_type");
        }else {
            skipType = savedInstanceState.getString("key_credit_mall_skip_type");
        }
        return !TextUtils.isEmpty(skipType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_mall_sku_or_coupon;
    }

    @Override
    protected void initViews() {
        // skipType must parse as a decimal integer. 0 selects the sku title, and any other value
        // selects the coupon title.
        int type = Integer.valueOf(skipType);
        getAppActionBar().setTitle(type == 0 ? R.string.name_credit_sku:
                R.string.name_credit_coupon);
        listLayout = (CreditSkuOrCouponListLayout) findView(R.id.credit_sku_or_coupon_list);
        listLayout.setType(Integer.valueOf(skipType));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        listLayout.resetAndRefresh();
    }

    public void onEventMainThread(EventMessage message){
        switch (message.getCode()){
            case 66:
                if (listLayout != null){
                    listLayout.forceRefresh();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_credit_mall_skip_type", skipType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
