/*
 * Lists the signed-in user's coupons and renders each one as HTML in its own WebView row. onCreate
 * routes a user without a session to this page's class name and finishes. Otherwise it builds the
 * views, resets the base class page counter and calls refresh. requestData sends the coupon
 * request with the base callback, and onSuccess and onFailure handle its outcome. A title-bar text
 * view opens the credit invite page with result code 16, and a return with result 256 reloads the
 * list. Tapping the network error view hides it and requests again.
 */
package com.cytavel.evvivio.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.PullToRefreshRetrofitBaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.base.BaseListAdapter;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.config.UserSession;
import com.cytavel.evvivio.module.function.webview.client.ContextWebViewClient;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.util.LogUtil;
import com.cytavel.evvivio.view.SimpleMessageView;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;

/**
 * 我的优惠券
 */
public class MyCouponsActivity extends PullToRefreshRetrofitBaseActivity<CouponsInfo, ListView> implements View.OnClickListener {
    private PullToRefreshListView listView;
    private CouponAdapter adapter;
    private SimpleMessageView emptyView;
    private View errorNetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSession.getInstance(this).getUser() == null) {
            Router.pageLocal(this, "com.cytavel.evvivio.activity.shop.MyCouponsActivity", true);
            this.finish();
        }
        setContentView(R.layout.activity_my_coupon);

        initViews();
        loadCoupons();
        bindListeners();
    }

    @Override
    public void addTitleBarViews(LinearLayout container) {
        TextView rightTitleView = new TextView(this);
        // Gives 5dp padding on the left, right and bottom, and 7dp on top.
        final int padding = DensityUtil.dpToPx(5.0F);
        rightTitleView.setId(R.id.ya_right_title_text_id);
        rightTitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rightTitleView.setMinimumWidth(DensityUtil.dpToPx(50.0F));
        rightTitleView.setGravity(Gravity.CENTER);
        rightTitleView.setText("");
        rightTitleView.setPadding(padding, DensityUtil.dpToPx(7.0F),
                padding, padding);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTitleView.setTextColor(getResources().getColor(R.color.white));
        rightTitleView.setEllipsize(TextUtils.TruncateAt.END);
        rightTitleView.setSingleLine(true);
        rightTitleView.setOnClickListener(this);
        container.addView(rightTitleView, 0);//添加到标题栏的最左边
    }

    private void initViews() {
        getTitleBar().setTitle(getString(R.string.my_coupons));
        setLoadingMessage(R.string.dialog_note_loading_coupons);

        listView = (PullToRefreshListView) findViewById(R.id.lv_coupons);
        // Pull gestures are disabled, so reloads come from loadCoupons or the error view rather
        // than a drag.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        ((ListView) listView.getRefreshableView()).setFriction(ViewConfiguration.getScrollFriction() * 5);
        emptyView = (SimpleMessageView) findViewById(R.id.container_empty);
        errorNetView = (View) findView(R.id.error_net);
        // Hidden until a request fails.
        errorNetView.setVisibility(View.GONE);
    }

    private void loadCoupons() {
        // Resets the inherited page counter so the reload starts from the first page.
        page = 0;
        refresh(true);
    }

    private void bindListeners() {
        errorNetView.setOnClickListener(this);
    }

    private void showEmptyMessage(int res) {
        emptyView.setMessage(res);
        // The message shows only when no adapter exists yet or it holds zero rows.
        emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ya_right_title_text_id: {
                // The same code, 16, is matched in onActivityResult to decide whether to reload.
                Router.onPageLocal(this, "com.cytavel.evvivio.activity.credit.CreditInviteActivity")
                        .appendQuery("invite_type", 1)
                        .appendQuery("activity_for_result_code", 16)
                        .route();
                break;
            }

            case R.id.error_net:
                errorNetView.setVisibility(View.GONE);
                requestData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(CouponsInfo response) {
        // The first success creates and attaches the adapter; later responses append, and a
        // response for page 1 first clears the old rows.
        if (adapter == null) {
            adapter = new CouponAdapter(response.getObjects());
            listView.setAdapter(adapter);
        } else {
            if (page == 1) {
                adapter.clear();
            }
            adapter.addAll(response.getObjects());
        }

        getLoadingView().hideLoading();
        listView.onRefreshComplete();
        showEmptyMessage(R.string.coupon_empty_text);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        getLoadingView().hideLoading();
        listView.onRefreshComplete();
        // The error view is shown on any failure, even if rows from an earlier load are still
        // listed.
        errorNetView.setVisibility(View.VISIBLE);
        LogUtil.log("requestCoupon----->" + msg);
    }

    @Override
    public void requestData() {

        Map<String, String> hashMap = getRequestParams();
        // Asks for statuses 0, 1 and 2 in one call; the other parameters come from
        // getRequestParams.
        hashMap.put("status", "0,1,2");
        ApiClient.getCouponService(this).getCoupons(hashMap).request(getCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            // Only result 256 for request 16 reloads the list from the first page.
            if (resultCode == 256) {
                //刷新列表
                loadCoupons();
            }
        }
    }

    @Override
    public String getPageName() {
        return "me_my_coupons";
    }

    class CouponAdapter extends BaseListAdapter<Coupon> {

        public CouponAdapter(List<Coupon> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WebView webView;
            // A new row inflates its layout and configures the WebView once; the WebView is kept
            // as the row's tag so recycled rows reuse it.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_my_coupon, null);
                webView = (WebView) convertView.findViewById(R.id.web_view);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new ContextWebViewClient(MyCouponsActivity.this));
                webView.setWebChromeClient(new WebChromeClient());
                convertView.setTag(webView);
            } else {
                webView = (WebView) convertView.getTag();
            }
            // Only the first row gets 8dp of top padding and every row gets 8dp at the bottom, so
            // each gap between cards is 8dp.
            convertView.setPadding(0, position == 0 ? DensityUtil.dpToPx(8.0F) : 0, 0, DensityUtil.dpToPx(8.0F));
            // Prepends a fixed style block to each coupon's HTML: paragraphs at 14px, headings at
            // 18px and images at full width.
            String html = "<style type=\"text/css\">" +
                    "p { font-size: 14px; }" +
                    " h2 { font-size: 18px; }" +
                    " img { width: 100% }</style>" +
                    getList().get(position).getHtml();
            // In night mode, the first literal <body> tag gets class "night"; HTML without that
            // exact tag is loaded unchanged.
            webView.loadDataWithBaseURL(null, isNightMode() ? html.replaceFirst("<body>", "<body class=\"night\">") : html, "text/html", "UTF-8", null);
            return convertView;
        }
    }
}
