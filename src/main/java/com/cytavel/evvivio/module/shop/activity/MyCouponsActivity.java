/*
 * Shows the signed-in user's coupons in a paged list, and sends users who are not signed in to
 * another coupon screen instead. Each request asks for statuses 0,1,2 at an offset of page times
 * PageConstants.LIMIT. The shared CouponsSubscriber advances page, records whether the response's
 * paging has a next URL, and passes the data to showCoupons. Scrolling to the last row loads more
 * when no request is in flight and more pages exist. The action-bar link opens an invite screen,
 * and a 256 result from it restarts from page zero.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.base.BaseListAdapter;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.webview.client.BaseWebViewClient;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.constant.PageConstants;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshListView;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponsActivity extends LwsBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Set before each loadCoupons request and cleared by CouponsSubscriber on success or failure.
     * onScroll checks it so requests do not stack.
     */
    private boolean isLoading;
    /**
     * Starts false, so scroll paging stays off until a response reports a next URL. onRefresh
     * forces it to true.
     */
    private boolean hasMore;
    /**
     * 已成功加载的页数，用于计算请求的 offset
     */
    public int page = 0;

    private PullToRefreshListView couponList;
    private CouponAdapter adapter;
    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current user, the screen opens the other coupon page and closes before
        // inflating any layout.
        if (LocalConfig.getInstance(this).getCurrentUser() == null) {
            Router.pageLocal(this, "com.cytavel.evvivio.module.shop.activity.CouponsActivity", true);
            finish();
            return;
        }

        setContentView(R.layout.activity_my_coupon);

        setupViews();

        resetAndLoad();

        bindListeners();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    protected void setupViews() {
        getAppActionBar().setTitle(R.string.my_coupons);
        getAppActionBar().setRightTitle(R.string.my_coupons_coude, this);

        showShortProgressDialog(R.string.dialog_note_loading_coupons);

        couponList = ((PullToRefreshListView) findViewById(R.id.lv_coupons));
        // Pull gestures are disabled, so paging is driven by onScroll.
        couponList.setMode(PullToRefreshBase.Mode.DISABLED);
        couponList.setOnRefreshListener(this);
        couponList.setOnScrollListener(this);
        ListView listView = couponList.getRefreshableView();
        // Multiplies the platform scroll friction by five so flings stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 5);

        emptyView = findViewById(R.id.container_empty);
        errorView = (View) findView(R.id.error_net);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Page 0 makes the next request use offset 0. After that request succeeds, page is 1 and
     * showCoupons replaces the old rows.
     */
    private void resetAndLoad() {
        page = 0;

        loadCoupons(true);
    }

    protected void bindListeners() {
        errorView.setOnClickListener(this);
    }

    private void updateEmptyView() {
        emptyView.setVisibility(isListEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isListEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:
                Router.onPageLocal(this, "com.cytavel.evvivio.module.credit.CreditInviteActivity")
                        .appendQuery("invite_type", 1)
                        .appendQuery("activity_for_result_code", 0x010)
                        .route();
                break;
            // Retry hides the error view and resends the request for the current page directly,
            // without the progress dialog.
            case R.id.error_net:
                errorView.setVisibility(View.GONE);
                requestCoupons();
                break;
        }
    }

    /**
     * The dialog is shown only when asked for and when the base activity supplies one. The initial
     * load passes true; scroll paging and refresh pass false.
     */
    public void loadCoupons(boolean showDialog) {
        if (showDialog && getProgressDialog() != null) {
            getProgressDialog().show();
        }
        isLoading = true;
        requestCoupons();
    }

    public void requestCoupons() {
        Map<String, String> params = buildRequestParams();

        // Asks for coupons of all three status values in one list.
        params.put("status", "0,1,2");

        ApiService.couponService(this).getCoupons(params).subscribe(new CouponsSubscriber());
    }

    public void showRequestError(int code, String error) {
        getProgressDialog().dismiss();
        couponList.onRefreshComplete();
        errorView.setVisibility(View.VISIBLE);

        Logger.log("requestCoupon----->" + error);
    }

    /**
     * The first response creates the adapter, and later ones append to it. Because page is
     * incremented before this runs, page == 1 marks a first-page response, so old rows are cleared
     * rather than duplicated, for example after the invite screen returns 256.
     */
    public void showCoupons(CouponsInfo couponsInfo) {
        if (adapter == null) {
            adapter = new CouponAdapter(couponsInfo.getObjects());
            couponList.setAdapter(adapter);
        } else {
            if (page == 1) {
                adapter.clear();
            }

            adapter.addAll(couponsInfo.getObjects());
        }

        getProgressDialog().dismiss();
        couponList.onRefreshComplete();
        updateEmptyView();
    }

    /**
     * Offset comes from the number of pages already loaded. For example, if LIMIT were 20 and page
     * were 2, the offset would be 40.
     */
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "" + (page * PageConstants.LIMIT));
        params.put("limit", "" + PageConstants.LIMIT);
        return params;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last adapter row is visible. An empty list (totalItemCount 0) never
        // triggers paging.
        if (totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (isLoading) {
                return;
            }

            if (!hasMore) {
                return;
            }

            loadCoupons(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        page = 0;
        hasMore = true;
        loadCoupons(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x010 matches the activity_for_result_code given to the invite screen in onClick, and
        // only result code 256 reloads.
        if (requestCode == 0x010 && resultCode == 256) {
            resetAndLoad();
        }
    }

    class CouponAdapter extends BaseListAdapter<Coupon> {

        public CouponAdapter(List<Coupon> objectList) {
            super(objectList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WebView webView;
            // A new row gets its WebView configured once and stored as the view's tag; recycled
            // rows reuse that WebView.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_my_coupon, null);

                webView = (WebView) convertView.findViewById(R.id.web_view);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.setWebViewClient(new BaseWebViewClient(MyCouponsActivity.this));
                webView.setWebChromeClient(new WebChromeClient());
                convertView.setTag(webView);
            } else {
                webView = (WebView) convertView.getTag();
            }

            // Every row gets 8dp of bottom padding, and the first row also gets 8dp on top, so
            // every row is separated by 8dp.
            convertView.setPadding(0, position == 0 ? DensityUtil.dipToPx(8.0F) : 0, 0, DensityUtil.dipToPx(8.0F));

            // Puts a stylesheet before the coupon's HTML that fixes paragraph and heading sizes
            // and stretches images to full width. The base URL passed is null.
            webView.loadDataWithBaseURL(null, "<style type=\"text/css\">" +
                    "p { font-size: 14px; }" +
                    " h2 { font-size: 18px; }" +
                    " img { width: 100% }</style>" + getItems().get(position).getHtml(), "text/html", "UTF-8", null);

            return convertView;
        }
    }

    public class CouponsSubscriber extends RxSubscriber {

        @Override
        public void onNext(Object t) {
            // Casts the raw result to the expected type; a payload of another type throws
            // ClassCastException here.
            onSuccess((BaseResult<CouponsInfo>) t);
        }

        @Override
        protected void onFailure(int errorCode, int errorType, String message) {
            isLoading = false;

            Logger.log(message);
            showRequestError(errorCode, message);
        }

        public void onSuccess(BaseResult<CouponsInfo> result) {
            // Counting the page before showCoupons runs is what lets showCoupons spot a first-page
            // response by page == 1.
            page += 1;
            isLoading = false;
            Paging paging = result.getData().getPaging();
            // More pages exist only when the response has paging with a non-empty next URL.
            hasMore = paging != null && !TextUtils.isEmpty(paging.getNextUrl());
            showCoupons(result.getData());
        }
    }

    @Override
    public String getPageName() {
        return "me_my_coupons";
    }
}
