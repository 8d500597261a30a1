/*
 * Hosts the member-center screen. The base activity inflates the layout from getLayoutId, initView
 * styles the white action bar and finds the list layout, and each page refresh is handed to that
 * list's autoRefresh. The right question-mark button sends clicks to onClick, which only reports
 * the click to the tracing agent.
 */
package com.cytavel.evvivio.module.biz.membercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.biz.membercenter.R;
import com.cytavel.evvivio.module.biz.membercenter.view.MemberCenterListLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MemberCenterActivity extends LwsBaseActivity implements View.OnClickListener {

    private MemberCenterListLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    protected void initView() {
        getAppActionBar().setTitle(R.string.member_center);
        getAppActionBar().setWhiteStyle();
        getAppActionBar().setLeftButton(R.drawable.btn_back_white, null);
        getAppActionBar().setRightButton(R.drawable.icon_question_white, this);

        listLayout = (MemberCenterListLayout)findView(R.id.member_center_list_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRefreshPage() {
        super.onRefreshPage();

        // listLayout is assigned in initView, so this depends on initView having run before any
        // page refresh.
        listLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    }
}
