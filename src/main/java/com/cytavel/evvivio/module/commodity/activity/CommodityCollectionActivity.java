/*
 * Shows a single-item collection page. It takes the collection id from the launch URI's "id" query
 * parameter, or from saved state, hands it to CommodityCollectionLayout and starts the load. The
 * action bar has a fixed title and a share icon. The icon shares the ShareBean the layout builds
 * from the collection's first page, and does nothing until that bean exists.
 */
package com.cytavel.evvivio.module.commodity.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.commodity.view.CommodityCollectionLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 单品合集页
 */
public class CommodityCollectionActivity extends LwsBaseActivity implements View.OnClickListener {

    private String collectionId;
    private CommodityCollectionLayout layout;

    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_collection);
        getAppActionBar().setTitleRes(R.string.commodity_title);
        // A launch without a URI or with an empty id finishes the activity before any view is
        // looked up. On recreation the id comes from the "id" key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            if (!readIdFromIntent()) {
                finish();
                return;
            }
        } else {
            collectionId = savedInstanceState.getString("id");
        }

        initViews();
        setupShareAction();
        loadCollection();
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void unregisterListeners() {
    }


    private boolean readIdFromIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) return false;
        // No "id" parameter gives null, which TextUtils.isEmpty treats as empty, so the method
        // returns false.
        collectionId = uri.getQueryParameter("id");
        return !TextUtils.isEmpty(collectionId);
    }

    protected void initViews() {
        layout = (CommodityCollectionLayout) findViewById(R.id.commodity_collection_layout);
    }

    private void setupShareAction() {
        getAppActionBar().setRightIcon(R.drawable.selector_icon_share, this);
    }

    private void loadCollection() {
        // The id must be set before the refresh, because the layout's requests read it when they
        // are built.
        layout.setCollectionId(collectionId);
        layout.resetAndRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", collectionId);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.action_bar_right_icon:
                shareCollection();
                break;
        }
    }

    private void shareCollection() {
        // The helper is created lazily on the first share and kept; onRestart forwards to it only
        // if it was created.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity());
        }
        // The share bean stays null until the first page of the collection has loaded.
        if(layout.getShareBean()!=null){
            shareHelper.share(layout.getShareBean(), shareHelper.getPlatforms(), null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(shareHelper!=null){
            shareHelper.onHostRestart();
        }
    }
}
