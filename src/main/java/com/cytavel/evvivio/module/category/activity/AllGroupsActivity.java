/*
 * Shows the channels of one group section. onCreate reads the channel list and the title from the
 * Router cache under two fixed keys. It then sets the title, adds an AllGroupsView to the
 * container, hands it the list and starts loading.
 */
package com.cytavel.evvivio.module.category.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.category.view.AllGroupsView;
import com.cytavel.evvivio.router.Router;

import java.util.ArrayList;

/**
 * Groups 板块
 */
public class AllGroupsActivity extends LwsBaseActivity {

    private AllGroupsView groupView;

    @Override
    protected void onBaseInit() {
    }

    @Override
    protected void onBaseRefresh() {
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);
        // Both values come only from the Router cache, not from the intent. Whoever opens this
        // screen has to store them under these exact keys first. The untyped list is passed to the
        // view as it is.
        final ArrayList channelList = (ArrayList) Router.getCache("key_group_channels");
        final String title = (String) Router.getCache("key_group_channels_title");

        getAppActionBar().setTitle(title);
        groupView = new AllGroupsView(this);
        groupView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.setBackgroundColor(getResources().getColor(R.color.white));
        container.addView(groupView);

        groupView.setDatas(channelList);
        groupView.loadData();
    }

}
