/*
 * Lists products related to one gift reminder in a two-column grid inside a dialog-style list.
 * Pull-to-refresh is disabled and onLoadMore does nothing, so items come only from onRefresh,
 * which requests relativeItems with the reminder id. ItemsSubscriber strips null entries and
 * passes the items to the list callback as one page. init and onLoadEnd show and dismiss a loading
 * dialog, and the fling and scroll methods let a scrollable parent hand scrolling over to the
 * grid.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.component.views.scrollableLayout.ScrollableLayoutCallback;
import com.cytavel.evvivio.component.views.scrollableLayout.ScrollableLayoutChild;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView2;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;

public class GiftRelativeItemsLayout extends DialogListLayout<ItemMix> implements ScrollableLayoutChild,ScrollableLayoutCallback {

    private LoadingDialog loadingView;

    private String giftRemindId;

    public GiftRelativeItemsLayout(Context context) {
        super(context);
        initRecycler();
    }

    public GiftRelativeItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecycler();
    }

    public GiftRelativeItemsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecycler();
    }

    private void initRecycler(){
        getRecyclerView().addItemDecoration(new SpacingItemDecoration().setIncludeEdge(false));
    }

    /**
     * Must be set before a refresh; otherwise present_reminder_id is put into the request map as
     * null.
     */
    public void setGiftRemindId(String remindId){
        this.giftRemindId = remindId;
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false blocks the pull gesture, so loading happens only through calls made by
        // the base layout.
        return false;
    }

    @Override
    public void onRefresh(PtrLayout frame, PtrPager pager, PtrCallback<PtrPageData<ItemMix>> listener) {
        HashMap<String,String> params = new HashMap<>();
        params.put("present_reminder_id",giftRemindId);
        ApiService.getService(getContext()).relativeItems(params).subscribe(new ItemsSubscriber(listener));
    }

    @Override
    public void onLoadMore(PtrLayout frame, PtrPager pager, PtrCallback<PtrPageData<ItemMix>> listener) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ItemMix> adapter) {
        return ProductItemView2.create(getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemMix> adapter) {
        // Holders of other types are left unbound.
        if(holder instanceof ProductItemView2) {
            ((ProductItemView2) holder).bind(adapter.getItem(position));
        }
    }

    @Override
    protected void init() {
        // The dialog is built once and reused on later calls.
        if (loadingView == null) {
            loadingView = new LoadingDialog(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), 500L);
        }
        loadingView.show();
    }

    @Override
    public void onLoadEnd() {
        loadingView.dismiss();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // Two columns, and each item takes one span.
        return new GridLayoutManager(getContext(),2);
    }

    class ItemsSubscriber extends RxSubscriber{

        private PtrCallback<PtrPageData<ItemMix>> callback;

        public ItemsSubscriber(PtrCallback<PtrPageData<ItemMix>> callback) {
            this.callback = callback;
        }

        @Override
        public void onNext(Object result) {
            handleResult((BaseResult<ItemsMixWrapper>)result);
        }

        @Override
        protected void onFailure(int code, int sub_code, String message) {
            // Forwards the code and message; sub_code is not passed on.
            callback.onFailure(code,message);
        }

        public void handleResult(BaseResult<ItemsMixWrapper> result){
            List<ItemMix> items = result.getData().getItems();
            // Null entries are removed before PtrPageData.of wraps the items as a single page.
            ListUtils.removeNulls(items);
            callback.onSuccess(PtrPageData.of(items));
        }
    }

    /**
     * For example, with a velocity of 2000 px/s and 300 ms left, the grid scrolls 600 px; the
     * product is computed as a long before the cast to int.
     */
    @Override
    public void onFlingOver(int position, long duration) {
        // position is the fling's velocity (px/s) and duration its rest (ms), so the list
        // scrolls vertically by the distance left.
        getRecyclerView().smoothScrollBy(0, (int) (position * duration / 1000));
    }

    /**
     * Reports, for the scrollable parent, whether the grid itself can still scroll in the given
     * direction, where a negative value means up.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return getRecyclerView().canScrollVertically(direction);
    }
}
