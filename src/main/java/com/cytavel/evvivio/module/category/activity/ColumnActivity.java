/*
 * Shows a single column's page with a share button. onCreate registers with EventBus, then takes
 * the column id from the intent URI through parseIntent or from the saved bundle, and finishes
 * when no id is found. initActionBar must run before loadColumnView because it creates the
 * ColumnView that loadColumnView configures. The view reports its title and scroll progress back
 * through ColumnTitleListener to drive the action bar. Follow events update the view, and a
 * successful share logs a BI event.
 */
package com.cytavel.evvivio.module.category.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.FollowInfo;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.ShareListener;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.category.view.ColumnView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 专栏页面
 */
public class ColumnActivity extends LwsBaseActivity implements View.OnClickListener,
        AnalysisPageInfo, ColumnView.ColumnTitleListener {

    private String columnId;
    private String columnTitle;
    private ColumnView columnView;
    private ShareHelper shareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);
        // Registering before any early finish keeps it paired with the unregister in onDestroy,
        // which runs after finish as well.
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (!parseIntent(intent.getData())) {
                finish();
                return;
            }
        } else {
            columnId = savedInstanceState.getString("save_column_id");
            columnTitle = savedInstanceState.getString("save_column_title");
        }
        // Catches a type=column URI whose type is something else, which leaves columnId null, and
        // a saved bundle without an id.
        if (TextUtils.isEmpty(columnId)) {
            finish();
            return;
        }
        initActionBar();
        loadColumnView();
    }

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

    private void initActionBar() {
        getAppActionBar().setTitle("");
        getAppActionBar().setBackgroundAlpha(0);
        getAppActionBar().setRightIcon(R.drawable.selector_icon_share, this);
        getAppActionBar().setLeftIcon(com.cytavel.evvivio.R.drawable.selector_icon_back, null);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.setPadding(0, 0, 0, 0);
        columnView = new ColumnView(this);
        container.addView(columnView);
    }

    private void loadColumnView() {
        columnView.setColumnId(columnId);
        columnView.loadData();
        columnView.setIColumnPosts(this);
    }

    /**
     * Returns false only when parsing throws. A null URI throws. With no authority, a missing
     * "type" parameter gives null, the equals call throws, and the activity finishes. Any other
     * type returns true with columnId still null, which the check in onCreate catches. With an
     * authority, the id is the second path segment: segments [column, 42] give "42". Fewer than
     * two segments throw and return false.
     */
    private boolean parseIntent(Uri uri) {
        try {
            //专栏链接的两种情况：1.路径中带专栏id 2.带type=column的查询参数
            if (TextUtils.isEmpty(uri.getAuthority())) {
                //针对第2种情况
                if (uri.getQueryParameter("type").equals("column")) {
                    columnId = uri.getQueryParameter("column_id");
                    columnTitle = uri.getQueryParameter("title");
                }
            } else {
                //针对第1种情况
                final List<String> paths = uri.getPathSegments();
                columnId = paths.get(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("save_column_id", columnId);
        outState.putString("save_column_title", columnTitle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        releaseShareHelper();
    }

    @Override
    public void onTitleChanged(String title) {
        // Empty titles are ignored so the last known title survives. The stored value is later
        // used in the share event and in saved state.
        if (!TextUtils.isEmpty(title)) {
            columnTitle = title;
            getAppActionBar().setTitle(columnTitle);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();
        switch (id) {
            case R.id.action_bar_right_icon:
                share();
                break;
        }
    }

    /**
     * Types 23 and 24 pass a FollowInfo payload to the view; anything else is dropped.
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

    /**
     * 分享专栏
     */
    private void share() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        // The helper is created on the first tap, but nothing opens while the view returns no
        // ShareBean.
        ShareBean shareBean = columnView.getShareBean();
        if (shareBean != null) {
            shareHelper.share(shareBean, shareHelper.getPlatforms(), new ShareListener() {
                @Override
                public void onSuccess(String executePlatform) {
                    // Logs the column id, the current title and the chosen platform converted by
                    // ShareHelper.toServerType. Cancelling logs nothing.
                    BiEventBuilder.createEvent(getCurrentUser(), "share_column")
                            .setColumnId(columnId)
                            .setColumn_name(columnTitle)
                            .setShareTo(ShareHelper.toServerType(executePlatform))
                            .commit();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 滑动透明回调
     */
    @Override
    public void onScrollAlphaChanged(float alpha) {
        // Maps scroll progress to 0–255 and reaches fully opaque halfway. For example, 0 gives 0,
        // 0.25 gives 0.25 / 0.5 × 255 = 127.5, which truncates to 127, and anything above 0.5
        // gives 255.
        int actionBarAlpha = alpha > 0.5f ? 255 : (int) (alpha / 0.5f * 255.0f);
        getAppActionBar().setBackgroundAlpha(actionBarAlpha);
    }

    /**
     * 以下为impression event数据统计
     */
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
        eventMetaData.setColumnId(columnId);
    }

    public void releaseShareHelper() {
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
