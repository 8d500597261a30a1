/*
 * Shows a paged, pull-to-refresh list of bonus records using the dialog-style list base class.
 * Refresh and load-more both go through loadRecords. It asks the credit service for a page built
 * from the pager, hands the records to the pager callback, then sets whether another page exists.
 * An optional LoadingViewListener shows a loading view when the base class calls init and hides it
 * when the base class calls onLoadEnd.
 */
package com.cytavel.evvivio.module.credit.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.BonusRecord;
import com.cytavel.evvivio.bean.credit.BonusRecords;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.credit.holder.BonusRecordViewHolder;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.List;

public class BonusRecordLayout extends DialogBaseListLayout<BonusRecord> {

    /**
     * Optional. While it is null, init and onLoadEnd leave the loading view alone, so set it
     * through setOnShowLoadingViewListener before a load starts if the indicator should appear.
     */
    private LoadingViewListener loadingListener;

    public BonusRecordLayout(Context context) {
        this(context, null);
    }

    public BonusRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BonusRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Paints the root view with the shared list background colour. It runs once per instance
     * because the two shorter constructors chain into the three-argument one.
     */
    private void initView() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.base_layout_list_bg));
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_bonus_record;
    }

    /**
     * Refresh and load-more send the same request, so which page is fetched depends only on the
     * state of ptrPager passed to buildListParams.
     */
    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<BonusRecord>> ptrCallback) {
        loadRecords(ptrPager, ptrCallback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<BonusRecord>> ptrCallback) {
        loadRecords(ptrPager, ptrCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<BonusRecord> ptrAdapter) {
        RecyclerView.ViewHolder holder = new BonusRecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.bonus_record_item_wrapper, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<BonusRecord> ptrAdapter) {
        // Only BonusRecordViewHolder instances are bound; any other holder is left untouched.
        if (holder instanceof BonusRecordViewHolder) {
            ((BonusRecordViewHolder) holder).bind(position, ptrAdapter.getItem(position));
        }
    }

    /**
     * Failures go straight to ptrCallback.onFailure with the service's code and message, so the
     * pager callback decides how the error is shown.
     */
    private void loadRecords(final PtrPager ptrPager, final PtrCallback<PtrPageData<BonusRecord>> ptrCallback) {
        ApiService.getCreditService(getContext())
                .getBonusRecords(buildListParams(ptrPager))
                .subscribe(new RxSubscriber<BaseResult<BonusRecords>>() {
                    @Override
                    protected void onFailure(int code, int displayMsg, String msg) {
                        ptrCallback.onFailure(code, msg);
                    }

                    @Override
                    public void onNext(BaseResult<BonusRecords> result) {
                        // The records are delivered first and hasMore is set afterwards. hasMore
                        // is true only when paging info is present and its next URL is non-empty,
                        // so a null paging object or an empty next URL both stop further
                        // load-more.
                        List<BonusRecord> list = result.getData().getRecords();
                        ptrCallback.onSuccess(PtrPageData.of(list));
                        ptrPager.setHasMore(
                                result.getData().getPaging() != null
                                &&
                                !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
                    }
                });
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

    public void setOnShowLoadingViewListener(LoadingViewListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
