/*
 * Hosts the credit mall screen: it shows a CreditMallListLayout, starts its first load and reloads
 * it when certain EventBus messages arrive. Registration in onCreate and unregistration in
 * onDestroy bound the period in which onEventMainThread can receive messages. Tapping the right
 * action-bar text opens the credit records page through the Router.
 */
package com.cytavel.evvivio.module.biz.creditmall.activity;

import android.os.Bundle;
import android.view.View;

import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.biz.creditmall.R;
import com.cytavel.evvivio.module.biz.creditmall.view.CreditMallListLayout;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class CreditMallActivity extends LwsBaseActivity implements View.OnClickListener{

    private CreditMallListLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_mall;
    }

    /**
     * EventBus calls this on the main thread. Codes 1 and 66 both force the list to refresh, and
     * every other code is ignored. The null check covers a message that arrives before initViews
     * has assigned listLayout.
     */
    public void onEventMainThread(EventMessage message) {
        switch (message.getCode()) {
            case 1:
            case 66:
                if (listLayout != null){
                    listLayout.forceRefresh();
                }

                break;
        }
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.name_credit_mall);
        getAppActionBar().setRightText(R.string.credit_rules,this);
        listLayout = (CreditMallListLayout) findView(R.id.credit_mall_list);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // Relies on initViews having already assigned listLayout.
        listLayout.resetAndRefresh();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.action_bar_right_title){
            Router.url(getContext(), UserAgentConfig.DEFAULT_URL,null,"lwsApp.goNativeCreditRecords");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
