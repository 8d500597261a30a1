/*
 * Paged order list that also runs pay countdowns. onRefresh and onLoadMore both go through
 * requestOrders, which sends the pager's offset and limit plus an optional states filter. On the
 * first page it records the server timestamp and the local time in seconds. updatePayLeftTimes
 * sets each state-1 order's pay time left to its expiry minus serverTime. tickCountdown moves
 * serverTime forward by the local seconds elapsed and recomputes, and hasPendingOrders tells a
 * caller whether any countdown is still running. Loading indicators go to an optional
 * LoadingViewListener.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.Orders;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.shop.holder.OrderViewHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListLayout extends DialogBaseListLayout<OrderCompact> {

    private View.OnClickListener orderItemClickListener;

    private LoadingViewListener loadingListener;
    /**
     * lastTickTime and serverTime are in seconds. A serverTime of 0 means no first page has
     * arrived yet, and tickCountdown does nothing until then.
     */
    private long lastTickTime;
    private long serverTime = 0;
    /**
     * Sent as the "states" request parameter when non-empty; set it before a load for the filter
     * to apply.
     */
    private String orderStates;

    public OrderListLayout(Context context) {
        super(context);
        initView();
    }

    public OrderListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Change animations are turned off because tickCountdown refreshes single items repeatedly,
     * and those updates should redraw in place.
     */
    private void initView() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.post_layout_list_bg));
        getRecyclerView().addItemDecoration(new OrderItemDecoration());
        RecyclerView.ItemAnimator itemAnimator = getRecyclerView().getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public void setOrderItemClickListener(View.OnClickListener orderItemClickListener) {
        this.orderItemClickListener = orderItemClickListener;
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
    public void onRefresh(PtrLayout ptrLayout, PtrPager pager,
                          PtrCallback<PtrPageData<OrderCompact>> callback) {
        requestOrders(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager pager,
                           PtrCallback<PtrPageData<OrderCompact>> callback) {
        requestOrders(pager, callback);
    }

    /**
     * hasMore becomes true only when the paging block has a non-empty next URL, so a missing
     * paging block ends loading more.
     */
    private void requestOrders(final PtrPager pager, final PtrCallback<PtrPageData<OrderCompact>>
            callback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(pager.getOffset()));
        params.put("limit", String.valueOf(pager.getLimit()));
        if (!TextUtils.isEmpty(orderStates)) {
            params.put("states", orderStates);
        }
        ApiService.getOrderApi(getContext()).getOrders(params).subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                handleOrdersResult((BaseResult<Orders>) o);
            }

            @Override
            protected void onFailure(int errCode, int statusCode, String errorMsg) {
                callback.onFailure(errCode, errorMsg);
            }

            public void handleOrdersResult(BaseResult<Orders> result) {
                Orders orders = result.getData();
                // Only the first page resets the clock pair, so later pages are counted against
                // the same server time the countdown has been advancing.
                if (pager.isFirstPage()) {
                    lastTickTime = System.currentTimeMillis() / 1000;
                    serverTime = orders.getServerTimestamp();
                }

                List<OrderCompact> orderCompactList = orders.getObjects();
                updatePayLeftTimes(orderCompactList, false);
                callback.onSuccess(PtrPageData.of(orderCompactList));
                pager.setHasMore(orders.getPaging() != null && !TextUtils.isEmpty(orders.getPaging()
                        .getNextUrl()));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<OrderCompact>
            adapter) {
        return OrderViewHolder.create(getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<OrderCompact>
            adapter) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        viewHolder.bind(position, adapter.getItem(position));
        viewHolder.setOnItemClickListener(orderItemClickListener);
    }

    /**
     * Matches by order number and replaces the first match in the adapter's list before scrolling
     * to it. If no order matches, position stays -1 and nothing changes.
     */
    public void updateOrder(OrderCompact order) {
        int position = -1;
        for (int i = 0, count = getListAdapter().getItems().size(); i < count; i++) {
            if (getListAdapter().getItem(i).getOrderNo().equals(order.getOrderNo())) {
                position = i;
                break;
            }
        }

        if (position > -1) {
            getListAdapter().getItems().set(position, order);
            scrollToOffset(position);
        }
    }

    /**
     * For example, with serverTime 1000 and expiredAt 1900 the order gets 900 seconds left. While
     * ticking, only orders that had time left before the update are refreshed, so an order keeps
     * being redrawn until its count drops to zero or below and then stops.
     */
    private void updatePayLeftTimes(List<OrderCompact> orders, boolean isTicking) {
        for (OrderCompact item : orders) {
            if (item.getState() == 1) {
                long oldLeftTime = item.getPayLeftTime();
                item.setPayLeftTime(item.getExpiredAt() - serverTime);
                if (isTicking && oldLeftTime > 0) {
                    refreshItem(item);
                }
            }
        }
    }

    /**
     * Advances the server clock by the local time passed since the last tick or first page. For
     * example, at 1000 with 5 local seconds elapsed it moves to 1005, and an order expiring at
     * 1900 shows 895.
     */
    public void tickCountdown() {
        if (serverTime != 0) {
            long currentTime = System.currentTimeMillis() / 1000;
            serverTime += currentTime - lastTickTime;
            lastTickTime = currentTime;

            updatePayLeftTimes(getListAdapter().getItems(), true);
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_order;
    }

    public void setOnShowLoadingViewListener(LoadingViewListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Adds the same bottom gap under every item, read once from a dimension resource when the
     * decoration is created.
     */
    public class OrderItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            outRect.bottom = bottomSpacing;
        }
    }

    /**
     * Whether an order of the list is still waiting to be paid within its time.
     */
    public boolean hasPendingOrders() {
        // An order counts only if it is in state 1 with a positive time left, so a caller can stop
        // ticking once this returns false.
        for (OrderCompact item : getListAdapter().getItems()) {
            if (item.getState() == 1 && item.getPayLeftTime() > 0) {
                return true;
            }
        }
        return false;
    }

    public void setOrderStates(String orderStates) {
        this.orderStates = orderStates;
    }
}
