/*
 * Shows a brand page: it reads a brand id from the launch URI's "id" query parameter, or from
 * saved state, and passes it to the CommodityBrandCollectionLayout before starting its first load.
 * The layout calls back with the brand name for the action bar title and with a scroll-driven
 * alpha for the bar background, which starts fully transparent and untitled. The share icon shares
 * whatever ShareBean the layout has built from the loaded brand.
 */
package com.cytavel.evvivio.module.commodity.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.ptrlist.view.AlphaScrollListener;
import com.cytavel.evvivio.module.commodity.view.CommodityBrandCollectionLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CommodityBrandActivity extends LwsBaseActivity implements View.OnClickListener,
        AlphaScrollListener.AlphaChangeListener,CommodityBrandCollectionLayout.OnTitleObtainListener {

    private String brandId;
    private CommodityBrandCollectionLayout layout;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_brand);
        getAppActionBar().setTitle("");
        getAppActionBar().setBackgroundAlpha(0);
        getAppActionBar().setLeftIcon(R.drawable.selector_icon_back, null);
        // On a first launch the id must come from the intent. A missing URI or empty id finishes
        // the activity and returns before initViews, so the layout is never loaded without an id.
        // After recreation, the id stored under "id" in onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            if (!readIdFromIntent()) {
                finish();
                return;
            }
        } else {
            brandId = savedInstanceState.getString("id");
        }

        initViews();
        setupShareAction();
        loadBrand();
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
        // For example, a URI with query "id=42" gives "42". A URI with no "id" parameter gives
        // null, which TextUtils.isEmpty counts as empty, so the method returns false.
        brandId = uri.getQueryParameter("id");
        return !TextUtils.isEmpty(brandId);
    }

    protected void initViews() {
        layout = (CommodityBrandCollectionLayout) findViewById(R.id.commodity_brand_layout);
    }

    private void setupShareAction() {
        getAppActionBar().setRightIcon(R.drawable.selector_icon_share, this);
    }

    /**
     * Both listeners are attached before autoRefresh, so the first response can already set the
     * title and bar alpha.
     */
    private void loadBrand() {
        layout.setBrandId(brandId);
        layout.setOnAlphaChangeInterface(this);
        layout.setOnObtainTitleInterface(this);
        layout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.action_bar_right_icon:
                shareBrand();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the "id" read back in onCreate.
        outState.putString("id", brandId);
    }

    @Override
    public void onTitleObtained(String title) {
        getAppActionBar().setTitle(title);
    }

    @Override
    public void onAlphaChanged(int alpha) {
        getAppActionBar().setBackgroundAlpha(alpha);
    }

    private void shareBrand() {
        // The helper is created on the first tap and reused after that; onRestart forwards to it
        // only once it exists.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity());
        }
        // The layout sets its share bean only after the brand request succeeds, so a tap before
        // then shares nothing.
        if(layout.getShareBean()!=null){
            shareHelper.share(layout.getShareBean(),shareHelper.getPlatforms(),null);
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
