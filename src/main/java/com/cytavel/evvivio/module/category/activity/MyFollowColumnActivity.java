/*
 * Lists the columns the user follows. onCreate adds a MyFollowColumnView to the container, loads
 * it and registers with EventBus. The resumed flag, set in onResume and cleared in onStop, decides
 * how follow events apply. While the screen is in front, a FollowInfo payload patches the view in
 * place. While it is stopped, any such event triggers a full reload instead.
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
import com.cytavel.evvivio.module.category.view.MyFollowColumnView;

import de.greenrobot.event.EventBus;

/**
 * 我的关注
 */
public class MyFollowColumnActivity extends LwsBaseActivity implements AnalysisPageInfo {

    private MyFollowColumnView followView;

    /**
     * True from onResume until onStop, so it stays true while the activity is only paused.
     */
    private boolean resumed;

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
        getAppActionBar().setTitleRes(R.string.my_follow);
        followView = new MyFollowColumnView(this);
        followView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.setBackgroundColor(getResources().getColor(R.color.white));
        container.addView(followView);
        followView.loadData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    public void onEventMainThread(EventMessage event) {
        switch (event.getType()) {
            // 携带FollowInfo的关注事件
            case 23:
            case 24:
                // When stopped, the list is reloaded from scratch rather than patched. That path
                // runs whatever the payload is, even one that is not a FollowInfo.
                if (resumed) {
                    Object object = event.getData();
                    if (object instanceof FollowInfo) {
                        followView.updateFollowState((FollowInfo) object);
                    }
                } else {
                    followView.loadData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getImpressionName() {
        return null;
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    @Override
    public void fillEventMetaData(EventMetaData eventMetaData) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here rather than in onPause, so events that arrive while the screen is only
        // partly hidden are still applied in place.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
