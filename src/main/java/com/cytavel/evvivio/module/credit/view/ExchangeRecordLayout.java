/*
 * Shows a paged list of exchange records, each drawn as either a product (SKU) row or a coupon
 * row. Refresh and load-more share loadRecords, which fetches a page of orders from the credit
 * service, passes it to the pager callback and sets whether more pages exist. getItemViewType,
 * onCreateViewHolder and onBindViewHolder share the type codes 0 for SKU and 1 for coupon. Only
 * SKU rows get the click listener that opens details or runs the status-button action.
 */
package com.cytavel.evvivio.module.credit.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.ExchangeRecord;
import com.cytavel.evvivio.bean.credit.ExchangeRecords;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.credit.CreditExchanger;
import com.cytavel.evvivio.module.credit.holder.ExchangeCouponViewHolder;
import com.cytavel.evvivio.module.credit.holder.ExchangeSkuViewHolder;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class ExchangeRecordLayout extends DialogBaseListLayout<ExchangeRecord> {

    /**
     * Optional. init and onLoadEnd leave the loading view alone while it is null.
     */
    private LoadingViewListener loadingListener;

    public ExchangeRecordLayout(Context context) {
        this(context, null);
    }

    public ExchangeRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExchangeRecordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Besides setting the list background, adds SpacingItemDecoration. The constructors chain to
     * the three-argument one, so the decoration is added only once.
     */
    private void initView() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.base_layout_list_bg));
        getRecyclerView().addItemDecoration(new SpacingItemDecoration());
    }

    @Override
    protected void init() {
        if (loadingListener != null) {
            loadingListener.showLoading();
        }
    }

    @Override
    protected void onLoadEnd() {
        if (loadingListener != null) {
            loadingListener.hideLoading();
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_exchange_record;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<ExchangeRecord>> ptrCallback) {
        loadRecords(ptrPager, ptrCallback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<ExchangeRecord>> ptrCallback) {
        loadRecords(ptrPager, ptrCallback);
    }

    private void loadRecords(final PtrPager ptrPager, final PtrCallback<PtrPageData<ExchangeRecord>> ptrCallback) {
        ApiService.getCreditService(getContext())
                .getExchangeRecords(buildListParams(ptrPager))
                .subscribe(new RxSubscriber<BaseResult<ExchangeRecords>>() {
                    @Override
                    protected void onFailure(int code, int displayMsg, String msg) {
                        ptrCallback.onFailure(code, msg);
                    }

                    @Override
                    public void onNext(BaseResult<ExchangeRecords> result) {
                        // Page contents come from getOrders. hasMore is true only when paging is
                        // present and has a non-empty next URL.
                        List<ExchangeRecord> list = result.getData().getOrders();
                        ptrCallback.onSuccess(PtrPageData.of(list));
                        ptrPager.setHasMore(
                                result.getData().getPaging() != null
                                &&
                                !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        // Coupon is checked before SKU, so a record reporting both becomes type 1. A record that
        // is neither keeps -100; onCreateViewHolder turns that into a plain holder showing the
        // no-content layout, and onBindViewHolder leaves it unbound.
        int type = -100;
        ExchangeRecord exchangeOrder = getListAdapter().getItem(position);
        if (exchangeOrder.isTypeCoupon()) {
            type = 1;
        } else if (exchangeOrder.isTypeSku()) {
            type = 0;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ExchangeRecord> ptrAdapter) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new ExchangeSkuViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.exchange_record_item_wrapper, parent, false));
        } else if (viewType == 1) {
            holder = new ExchangeCouponViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.exchange_record_coupon_item_wrapper, parent, false));
        } else {
            holder = new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mall_no_content, parent, false)) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ExchangeRecord> ptrAdapter) {
        // SKU rows get both their data and the shared click listener. Coupon rows are only bound,
        // so taps on them are not handled here.
        if (holder instanceof ExchangeSkuViewHolder) {
            ((ExchangeSkuViewHolder) holder).bind(position, ptrAdapter.getItem(position));
            ((ExchangeSkuViewHolder) holder).setOnItemClickListener(itemClickListener);
        }else if (holder instanceof ExchangeCouponViewHolder) {
            ((ExchangeCouponViewHolder) holder).bind(position, ptrAdapter.getItem(position));
        }
    }

    /**
     * Expects the clicked view's tag to hold its ExchangeRecord. A null tag is ignored, as are
     * taps that ClickGuard reports as a fast double click.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (!ClickGuard.isFastDoubleClick()) {
                final ExchangeRecord tag = (ExchangeRecord) v.getTag();
                if (tag != null) {
                    switch (v.getId()) {
                        case R.id.item_wrapper:
                            // The whole record is cached under this key before routing, and its id
                            // is also sent as the "id" query, so the detail page receives both.
                            Router.setCache("key_exchange_detail_record", tag);
                            Router.onPageLocal(getContext(), "com.cytavel.evvivio.module.credit.ExchangeDetailActivity")
                                    .appendQuery("id", tag.getId())
                                    .route();
                            break;
                        case R.id.product_status_button_o:
                            // Only status 1 triggers the exchanger action; other statuses, and any
                            // other view id, pass through with no effect.
                            if (tag.getStatus() == 1) {
                                CreditExchanger.onStatusButtonClick(getContext(), tag);
                            }
                            break;
                    }
                }
            }
        }
    };

    public void setOnShowLoadingViewListener(LoadingViewListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Sets status 2 on the record and removes it from the list. The argument must be an
     * ExchangeRecord, or the cast throws ClassCastException.
     */
    public void updateRecordStatus(Object record) {
        ExchangeRecord exchangeRecord = (ExchangeRecord) record;
        exchangeRecord.setStatus(2);
        removeItem(exchangeRecord);
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read from resources once, when the decoration is created. It is an inner class so it can
         * reach the layout's getResources.
         */
        private int spacing = getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first adapter position also gets top spacing, and every item gets bottom
            // spacing. With 8 px spacing the first row has 8 px above and below it, and each later
            // row 8 px below, so rows are 8 px apart rather than 16.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }
}
