/*
 * Lists credit-mall gifts and coupons in a two-column grid below a bulletin header, loading pages
 * from ApiService.getCreditGifts. Each row's type field chooses both its view holder (0 for a gift
 * card, 1 for a coupon card) and which impression event is logged as the row scrolls into view.
 * Every load shows a lazily created LoadingDialog in init and dismisses it in onLoadEnd. Results
 * come back through CreditGiftSubscriber, which updates the bulletin on the first page, hands the
 * page to the callback and records whether another page exists.
 */
package com.cytavel.evvivio.module.biz.creditmall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.credit_mall.CreditGift;
import com.cytavel.evvivio.bean.credit_mall.CreditGiftResult;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ImpressionTracker;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class CreditMallListLayout extends DialogListLayout<CreditGift> {

    /**
     * Bulletin shown as the list header and filled from the first page's response.
     */
    private CreditBulletinView headerView;
    private LoadingDialog loadingDialog;

    public CreditMallListLayout(Context context) {
        super(context);
        setupLayout();
    }

    public CreditMallListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public CreditMallListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    /**
     * Runs from every constructor. The header added here is expected at adapter position 0, which
     * createLayoutManager gives the full row.
     */
    private void setupLayout() {
        headerView = CreditBulletinView.create(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.root.setLayoutParams(params);
        getListAdapter().addHeader(10, headerView);

        getRecyclerView().addItemDecoration(new SpacingItemDecoration(1).setSpacing(1).setIncludeEdge(false));
        // Impressions are logged by row type: 0 as a gift impression, 1 as a coupon impression,
        // and anything else not at all.
        getRecyclerView().addOnScrollListener(new ImpressionTracker(getListAdapter(), new ImpressionTracker.ImpressionCallback<CreditGift>() {
            @Override
            public void onImpression(int position, CreditGift creditGift) {
                //曝光统计
                if (creditGift.getType() == 0){
                    BiEventBuilder.impression(getContext(),
                            "credit_gift_impression").commit();

                } else if (1 == creditGift.getType()){
                    BiEventBuilder.impression(getContext(),
                            "credit_coupon_impression").commit();
                }
            }
        }));
    }

    /**
     * Returns false for every call, so this layout never agrees to a refresh through this check.
     */
    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager ptrPager, PtrCallback<PtrPageData<CreditGift>> callback) {
        // Refresh and load-more send the same request. The page to fetch is carried in the params
        // that buildListParams derives from ptrPager.
        ApiService.getService(getContext()).getCreditGifts(buildListParams(ptrPager)).subscribe(
                new CreditGiftSubscriber(callback));
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager ptrPager, PtrCallback<PtrPageData<CreditGift>> callback) {
        ApiService.getService(getContext()).getCreditGifts(buildListParams(ptrPager)).subscribe(
                new CreditGiftSubscriber(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<CreditGift> adapter) {

        RecyclerView.ViewHolder viewHolder = null;
        // Only view types 0 and 1 produce a holder; any other type leaves the result null.
        switch (viewType) {
            case 0:
                viewHolder = CreditGiftViewHolder.create(getContext());
                break;
            case 1:
                viewHolder = CreditCouponViewHolder.create(getContext());
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The gift's own type field is the view type, so one page may mix gift cards and coupon
        // cards.
        CreditGift gift = getListAdapter().getItem(position);
        return gift.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 PtrAdapter<CreditGift> gifts) {
        // Dispatches on the holder class created in onCreateViewHolder, so each gift reaches the
        // card that matches its type.
        if (holder instanceof CreditGiftViewHolder) {
            ((CreditGiftViewHolder) holder).bind(gifts.getItem(position));
        } else if (holder instanceof CreditCouponViewHolder) {
            ((CreditCouponViewHolder) holder).bind(gifts.getItem(position));
        }
    }

    @Override
    protected void init() {

        // The dialog is built only on the first load and is shown again on every later one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), "", 500);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView list) {

        // Two columns. With the header at position 0 taking both spans, positions 1 and 2 share
        // the next row, 3 and 4 the row after, and so on.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        //header独占一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        return manager;
    }

    class CreditGiftSubscriber extends RxSubscriber{

        public void onResultReceived(BaseResult<CreditGiftResult> result) {
            CreditGiftResult data = result.getData();
            ArrayList<CreditGift> gifts = data.getGifts();

            // The bulletin is replaced only when the pager is at page index 0, so later pages
            // leave the header as the first page set it.
            if (getPtrPager().getPageIndex() == 0){
                headerView.setBulletin(data.getBulletin());
            }

            callback.onSuccess(PtrPageData.of(gifts));
            // Another page is requested only when the response has paging with a non-empty next
            // URL; null paging or an empty URL ends loading.
            getPtrPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));

        }

        @Override
        public void onNext(Object o) {
            // Each emitted item is treated as a BaseResult carrying a CreditGiftResult.
            onResultReceived((BaseResult)o);
        }

        private PtrCallback<PtrPageData<CreditGift>> callback;

        public CreditGiftSubscriber(PtrCallback<PtrPageData<CreditGift>> callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int code, int errorCode, String error) {
            callback.onFailure(code, error);
        }
    }
}
