/*
 * Shows a paged list of scratch-card (lottery) records using the same fetch-and-page flow as the
 * other record lists. Refresh and load-more both call loadRecords, which passes the page to the
 * pager callback and sets hasMore from the paging next URL. Row taps are sent by view id to the
 * detail page, the address chooser or the status-button action. When the list is empty, the empty
 * view's button opens the scratch page and closes the current activity. updateRecordStatus and
 * resetRecordStatus set a status on a record and take it out of the list.
 */
package com.cytavel.evvivio.module.credit.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.ScratchRecord;
import com.cytavel.evvivio.bean.credit.ScratchRecords;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ListDividerDecoration;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.credit.CreditExchanger;
import com.cytavel.evvivio.module.credit.holder.LotteryRecordViewHolder;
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

public class LotteryRecordLayout extends DialogBaseListLayout<ScratchRecord> {

    private LoadingViewListener loadingListener;

    /**
     * Each constructor calls its matching super constructor and then initView, so initView runs
     * once per instance.
     */
    public LotteryRecordLayout(Context context) {
        super(context);
        initView();
    }

    public LotteryRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LotteryRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Rows are separated by ListDividerDecoration instead of the spacing used for exchange
     * records.
     */
    private void initView() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.base_layout_list_bg));
        getRecyclerView().addItemDecoration(new ListDividerDecoration(getContext()));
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
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<ScratchRecord>> ptrCallback) {
        loadRecords(ptrPager, ptrCallback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<ScratchRecord>> ptrCallback) {
        loadRecords(ptrPager, ptrCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ScratchRecord> ptrAdapter) {
        RecyclerView.ViewHolder holder = new LotteryRecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.lottery_record_item_wrapper, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ScratchRecord> ptrAdapter) {
        // Every bound row shares the one itemClickListener, which finds its record through the
        // clicked view's tag.
        if (holder instanceof LotteryRecordViewHolder) {
            ((LotteryRecordViewHolder) holder).bind(position, ptrAdapter.getItem(position));
            ((LotteryRecordViewHolder) holder).setOnItemClickListener(itemClickListener);
        }
    }

    private void loadRecords(final PtrPager ptrPager, final PtrCallback<PtrPageData<ScratchRecord>> ptrCallback) {
        ApiService.getCreditService(getContext())
                .getScratchRecords(buildListParams(ptrPager))
                .subscribe(new RxSubscriber<BaseResult<ScratchRecords>>() {
                    @Override
                    public void onNext(BaseResult<ScratchRecords> result) {
                        // hasMore is true only when paging is present and has a non-empty next
                        // URL; the records reach the callback before the flag is set.
                        List<ScratchRecord> list = result.getData().getRecords();
                        ptrCallback.onSuccess(PtrPageData.of(list));
                        ptrPager.setHasMore(
                                result.getData().getPaging() != null
                                &&
                                !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
                    }

                    @Override
                    protected void onFailure(int code, int displayMsg, String msg) {
                        ptrCallback.onFailure(code, msg);
                    }
                });
    }

    public void setOnShowLoadingViewListener(LoadingViewListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_lottery_record;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // Fast double clicks and views whose tag holds no ScratchRecord are ignored.
            if (!ClickGuard.isFastDoubleClick()) {
                final ScratchRecord scratchRecord = (ScratchRecord) v.getTag();
                if (scratchRecord != null) {
                    switch (v.getId()) {
                        case R.id.item_wrapper:
                            // Only SKU-type records open the detail page; tapping any other
                            // record's row does nothing. The record is cached under its key and
                            // its id is passed as a string.
                            if (scratchRecord.isTypeSKU()) {
                                Router.setCache("key_exchange_detail_type", scratchRecord);
                                Router.jumpLotteryDetail(getContext(), String.valueOf(scratchRecord.getId()));
                            }
                            break;
                        case R.id.product_add_address_button:
                            // The record is cached before the address chooser opens, so that page
                            // has to read it back from this key.
                            Router.setCache("lottery_exchange_gift", scratchRecord);
                            Router.creditExchangeChooseAddress(getContext());
                            break;
                        case R.id.product_status_button_o:
                            // The status button acts only for status 1.
                            if (scratchRecord.getStatus() == 1) {
                                CreditExchanger.onStatusButtonClick(getContext(), scratchRecord);
                            }
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onEmptyData() {
        super.onEmptyData();
        View noContent = getNoContentView();
        if (noContent != null) {
            View goScratchButton = noContent.findViewById(R.id.no_content_go_scratch);
            // After routing to the scratch page, the host is cast to Activity and finished, so
            // getContext() must be an Activity or the cast throws.
            goScratchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Router.onPageLocal(getContext(), "com.cytavel.evvivio.module.biz.credit.activity.CreditScratchActivity").route();
                    ((Activity) getContext()).finish();
                }
            });
        }
    }

    /**
     * Sets status 2 and removes the record from the list; the argument must be a ScratchRecord.
     */
    public void updateRecordStatus(Object record) {
        ScratchRecord scratchRecord = (ScratchRecord) record;
        scratchRecord.setStatus(2);
        removeItem(scratchRecord);
    }

    /**
     * Works like updateRecordStatus but sets status 0; both remove the record from the list shown.
     */
    public void resetRecordStatus(Object record) {
        ScratchRecord scratchRecord = (ScratchRecord) record;
        scratchRecord.setStatus(0);
        removeItem(scratchRecord);
    }
}
