/*
 * Shows one item group as a two-column list, with a share button in the action bar. onCreate
 * resolves the group id from the router cache or, after recreation, from the saved state. It then
 * builds the views, starts the first load and registers the group-info listener. When the list
 * layout reports the group info, the activity turns it into a share payload and an action-bar
 * title, and the share icon uses that payload. onSaveInstanceState writes the id back so a
 * recreated activity can find it again.
 */
package com.cytavel.evvivio.module.hot_product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemListInfo;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.hot_product.view.ItemGroupListLayout;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ItemGroupActivity extends LwsBaseActivity implements View.OnClickListener {


    /**
     * Handed to the list layout and kept across recreation under "key_group_id".
     */
    private String groupId;
    private ItemGroupListLayout listLayout;
    /**
     * Null until group info has loaded, so tapping the share icon before then does nothing.
     */
    private ShareBean shareBean;
    private ShareHelper shareHelper = new ShareHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The router cache is checked first; the saved bundle is only a fallback when the cache
        // gives nothing.
        groupId = (String) Router.getCache("key_item_group_id");
        if (TextUtils.isEmpty(groupId) && savedInstanceState != null) {
            groupId = savedInstanceState.getString("key_group_id");
            if (TextUtils.isEmpty(groupId)) {
                // When the cache is empty and the saved state also has no id, there is nothing to
                // load, so the activity closes before inflating any views.
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_item_group);
        initViews();
        initData();
        setupListener();
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPagePause() {

    }

    protected void initViews() {
        // The activity itself handles taps on the right icon, in onClick.
        getAppActionBar().setRightIcon(R.drawable.selector_icon_share, this);
        listLayout = (ItemGroupListLayout) findView(R.id.list);
    }

    protected void initData() {
        LocalConfig.getInstance(getContext()).record("gift_hot_view");
        listLayout.setGroupId(groupId);
        listLayout.autoRefresh();
    }


    private void setupListener(){
        listLayout.setListener(new ItemGroupListLayout.OnGroupInfoListener() {
            @Override
            public void onGroupLoaded(ItemListInfo info) {
                // Each load replaces the share payload with a new one built from the group's cover
                // image, url, title and description.
                shareBean = new ShareBean();
                shareBean.setIconUrl(info.getCoverImageUrl());
                shareBean.setUrl(info.getUrl());
                shareBean.setTitle(info.getTitle());
                shareBean.setDescription(info.getDescription());
                getAppActionBar().setTitle(info.getTitle());
                }
        });
    }

    @Override
    public String getPageName() {
        return "gift_selection";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("key_group_id", groupId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.action_bar_right_icon:
                if (shareBean != null && shareHelper != null) {
                    shareHelper.share(shareBean, shareHelper.getPlatforms(), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (shareHelper != null) {
            shareHelper.onHostRestart();
        }
    }
}
