/*
 * Shows the full list of columns. onCreate builds an AllColumnsView in code, adds it to the shared
 * container layout, starts its load and then registers with EventBus. Follow events that carry a
 * FollowInfo are passed to the view, so its follow state matches changes made elsewhere; onDestroy
 * unregisters. The page reports itself for impression tracking under a fixed name.
 */
package com.cytavel.evvivio.module.category.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.FollowInfo;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.category.view.AllColumnsView;

import de.greenrobot.event.EventBus;

public class AllColumnsActivity extends LwsBaseActivity implements AnalysisPageInfo {

    private AllColumnsView columnView;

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
        getAppActionBar().setTitle(getResources().getString(R.string.column));
        columnView = new AllColumnsView(this);
        columnView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.setBackgroundColor(getResources().getColor(R.color.white));
        container.addView(columnView);
        // Loading starts before registration. A non-sticky event posted while onCreate is still
        // running is not received, but any later event finds the view already built.
        columnView.loadData();
        EventBus.getDefault().register(this);
    }

    /**
     * Types 23 and 24 share one branch. A payload that is not a FollowInfo, including null, is
     * ignored. Every other type falls to the default and does nothing.
     */
    public void onEventMainThread(EventMessage event) {
        switch (event.getType()) {
            // 携带FollowInfo的关注事件
            case 23:
            case 24:
                Object object = event.getData();
                if (object instanceof FollowInfo) {
                    columnView.updateFollowState((FollowInfo) object);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getImpressionName() {
        return "column_list_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData metaData) {

    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
