/*
 * Lists credit items of a single kind in a two-column grid, loading pages from
 * ApiService.getCreditList with the type set by setType. That one type drives the request, the
 * view type of every row (0 for a gift card, 1 for a coupon card) and the impression event logged
 * as rows scroll into view. Loading shows a lazily created LoadingDialog in init and dismisses it
 * in onLoadEnd. CreditSkuOrCouponSubscriber hands each page to the callback and records whether
 * another page exists.
 */
package com.cytavel.evvivio.module.biz.creditmall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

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

import java.util.ArrayList;

public class CreditSkuOrCouponListLayout extends DialogListLayout<CreditGift> {

    /**
     * Defaults to 0 until setType runs, so setType has to be called before the first load for any
     * other kind to be requested.
     */
    private int type;
    private LoadingDialog loadingDialog;

    public CreditSkuOrCouponListLayout(Context context) {
        super(context);
        setupLayout();
    }

    public CreditSkuOrCouponListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public CreditSkuOrCouponListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    /**
     * No header is added here, so every position holds an item and createLayoutManager can use
     * plain one-span cells.
     */
    private void setupLayout() {
        getRecyclerView().addItemDecoration(new SpacingItemDecoration(0));
        getRecyclerView().addOnScrollListener(new ImpressionTracker(getListAdapter(), new ImpressionTracker.ImpressionCallback<CreditGift>() {
            @Override
            public void onImpression(int position, CreditGift creditGift) {
                //曝光统计
                if (type == 0){
                    BiEventBuilder.impression(getContext(),
                            "credit_gift_impression").commit();

                } else if (1 == type){
                    BiEventBuilder.impression(getContext(),
                            "credit_coupon_impression").commit();
                }
            }
        }));
    }

    /**
     * Only stores the value. It takes effect on the next request, view-type lookup and impression.
     */
    public void setType(int type) {
        this.type = type;
    }


    @Override
    public void onRefresh(PtrLayout layout, PtrPager ptrPager, PtrCallback<PtrPageData<CreditGift>> callback) {
        // Refresh and load-more send the same request. The type selects the kind of item, and the
        // params from buildListParams carry the page.
        ApiService.getService(getContext()).getCreditList(type,buildListParams(ptrPager)).subscribe(
                new CreditSkuOrCouponSubscriber(callback));
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager ptrPager, PtrCallback<PtrPageData<CreditGift>> callback) {
        ApiService.getService(getContext()).getCreditList(type,buildListParams(ptrPager)).subscribe(
                new CreditSkuOrCouponSubscriber(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<CreditGift> adapter) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only types 0 and 1 produce a holder; other values leave it null.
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
        // Every row gets the same view type, taken from the list's type rather than from each
        // gift's own type field.
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 PtrAdapter<CreditGift> gifts) {
        if (holder instanceof CreditGiftViewHolder) {
            ((CreditGiftViewHolder) holder).bind(gifts.getItem(position));
        } else if (holder instanceof CreditCouponViewHolder) {
            ((CreditCouponViewHolder) holder).bind(gifts.getItem(position));
        }
    }

    @Override
    protected void init() {

        // The dialog is built once and reused for every later load.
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

        // Two equal columns with no span lookup, since no row here needs the full width.
        return new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
    }

    class CreditSkuOrCouponSubscriber extends RxSubscriber{


        public void onResultReceived(BaseResult<CreditGiftResult> result) {
            CreditGiftResult data = result.getData();
            ArrayList<CreditGift> gifts = data.getGifts();
            callback.onSuccess(PtrPageData.of(gifts));
            // More pages are requested only when paging is present and its next URL is non-empty.
            getPtrPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));

        }

        @Override
        public void onNext(Object o) {
            onResultReceived((BaseResult)o);
        }

        private PtrCallback<PtrPageData<CreditGift>> callback;

        public CreditSkuOrCouponSubscriber(PtrCallback<PtrPageData<CreditGift>> callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int code, int errorCode, String error) {
            callback.onFailure(code, error);
        }
    }
}
