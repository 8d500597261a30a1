/*
 * Shows one tab of the user's coupons as a paged pull-to-refresh list, fetched from the coupon API
 * and filtered by a status string. Callers set the status, tab name and loading listener; refresh
 * and load-more both go through one request method. That method formats the result, hands the page
 * to the list callback, works out whether more pages remain, and then adds or removes a closing
 * footer. When the list is empty, the empty view shows a hint naming the tab and, on the first tab
 * only, a button that posts two events.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.ApiSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.holder.CouponFooterHolder;
import com.cytavel.evvivio.module.shop.holder.CouponItemHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class CouponListLayout extends DialogBaseListLayout<Coupon> {
    /**
     * Sent as the "status" request parameter; it stays null until setOrderStates is called.
     */
    private String orderStates;
    private String tabName;
    private LoadingViewListener loadingViewListener;

    private CouponFooterHolder footerView;

    public CouponListLayout(Context context) {
        super(context);
        initView();
    }

    public CouponListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CouponListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.base_layout_list_bg));
        getRecyclerView().addItemDecoration(new ItemSpacingDecoration());

        // The footer is built once here and reused across pages; setTabName sets its title, so it
        // relies on this step having run.
        footerView = CouponFooterHolder.create(getContext());
        footerView.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    }

    @Override
    protected void init() {
        // Both loading hooks do nothing while no loading listener has been set.
        if (loadingViewListener != null) {
            loadingViewListener.showLoading();
        }
    }

    @Override
    protected void onLoadEnd() {
        if (loadingViewListener != null) {
            loadingViewListener.hideLoading();
        }
    }

    @Override
    public void onRefresh(PtrLayout container, PtrPager pager, PtrCallback<PtrPageData<Coupon>> callback) {
        loadCoupons(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout container, PtrPager pager, PtrCallback<PtrPageData<Coupon>> callback) {
        loadCoupons(pager, callback);
    }

    private void loadCoupons(final PtrPager pager, final PtrCallback<PtrPageData<Coupon>> callback) {
        // Paging parameters come from the pager, so refresh and load-more differ only in the pager
        // state they pass.
        Map<String, String> params = buildListParams(pager);
        params.put("status", orderStates);
        ApiService.getCouponApi(getContext()).getCoupons(params)
                .subscribe(new ApiSubscriber<BaseResult<CouponsInfo>>() {
                    @Override
                    protected void onFailure(int errType, int errCode, String errDesc) {
                        callback.onFailure(errType, errDesc);
                    }

                    @Override
                    public void onNext(BaseResult<CouponsInfo> couponsInfoBaseResult) {
                        handleResult(couponsInfoBaseResult);
                    }

                    public void handleResult(BaseResult<CouponsInfo> couponsInfoBaseResult) {
                        CouponsInfo couponsInfo = couponsInfoBaseResult.getData();

                        // Formatting runs before the items reach the callback, so the list binds
                        // coupons that are already formatted.
                        DiscountFormatter.format(couponsInfo);

                        List<Coupon> coupons = couponsInfo.getObjects();
                        callback.onSuccess(PtrPageData.of(coupons));

                        // More pages exist only when the paging block is present and its next URL
                        // is non-empty; a null paging block or an empty next URL ends paging.
                        pager.setHasMore(couponsInfo.getPaging() != null && !TextUtils.isEmpty(couponsInfo.getPaging().getNextUrl()));

                        // the "no more" footer is shown only when the last page has been loaded
                        if (getListAdapter().getItems().size() > 0 && !pager.hasMore() && getListAdapter().getFooterCount() == 0) {
                            // The footer is keyed 10, and the footer-count check keeps it from
                            // being added twice. For example, a last page with 3 items and no
                            // footer adds it; a later refresh that returns a next URL removes it
                            // again.
                            getListAdapter().addFooter(10, footerView);
                        } else if ((getListAdapter().getItems().size() == 0 || pager.hasMore()) && getListAdapter().getFooterCount() != 0) {
                            // The footer is removed once the list has become empty or more pages exist.
                            getListAdapter().removeFooter(10);
                        }


                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Coupon> listAdapter) {
        return CouponItemHolder.create(getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, PtrAdapter<Coupon> listAdapter) {
        if (viewHolder instanceof CouponItemHolder) {
            ((CouponItemHolder) viewHolder).bind(position, listAdapter.getItem(position));
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_coupon;
    }

    @Override
    public void updateEmptyView() {
        super.updateEmptyView();
        View emptyView = getNoContentView();
        if (emptyView != null) {
            TextView emptyViewHintTv = (TextView) emptyView.findViewById(R.id.empty_view_hint_text);
            // The hint string is formatted with the tab name, which is null if setTabName was
            // never called.
            emptyViewHintTv.setText(getResources().getString(R.string.coupon_empty_view_text_hint, tabName));

            TextView jumpBtnTv = (TextView) emptyView.findViewById(R.id.empty_view_jump_btn);
            // The jump button appears only when the tab name equals the first entry of
            // DiscountFormatter.TAB_NAMES, but the click listener is attached either way.
            jumpBtnTv.setVisibility(DiscountFormatter.TAB_NAMES[0].equals(tabName) ? View.VISIBLE : View.GONE);
            jumpBtnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // ClickGuard filters rapid repeat taps, so the two events are posted once per
                    // accepted tap.
                    if (!ClickGuard.isFastDoubleClick()) {
                        EventBus.getDefault().post(new EventMessage(57));
                        EventBus.getDefault().post(new EventMessage(37, String.valueOf(2)));
                    }
                }
            });
        }
    }

    public void setOnShowLoadingViewListener(LoadingViewListener loadingViewListener) {
        this.loadingViewListener = loadingViewListener;
    }

    public void setOrderStates(String orderStates) {
        this.orderStates = orderStates;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
        // Also titles the shared footer, so it needs initView to have created the footer first.
        this.footerView.setTitle(getResources().getString(R.string.coupon_footer_title_format, tabName));
    }


    /**
     * Gives every row, the footer included, the same top gap, taken from a dimension resource.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;

        public ItemSpacingDecoration() {
            topSpacing = getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = topSpacing;
        }
    }
}
