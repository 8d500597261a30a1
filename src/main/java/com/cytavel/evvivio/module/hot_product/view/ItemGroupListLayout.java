/*
 * Turns the hot product grid into the item list of one group, with a full-width group header above
 * the items. On refresh it requests the group info and, alongside it, the first page of the
 * group's items; load-more fetches only items. The group info goes to the header adapter and to
 * the registered OnGroupInfoListener. Each page of plain items is wrapped as "item" wrappers, then
 * filtered, delivered and paged as in the parent. The layout manager, spacing decoration and
 * impression listener all allow for the header at adapter position 0, and setGroupId must be
 * called before a refresh because both requests use the id.
 */
package com.cytavel.evvivio.module.hot_product.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Item;
import com.cytavel.evvivio.bean.ItemListInfo;
import com.cytavel.evvivio.bean.ItemListWrapper;
import com.cytavel.evvivio.bean.ItemWrapper;
import com.cytavel.evvivio.module.hot_product.adapter.GroupHeaderAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemGroupListLayout extends HotProductListLayout {
    /**
     * Read by both requests; set through setGroupId before any load.
     */
    public String groupId;
    private GroupScrollListener groupScrollListener;
    private GroupHeaderAdapter groupAdapter;
    private OnGroupInfoListener listener;

    public ItemGroupListLayout(Context context) {
        super(context);
    }

    public ItemGroupListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGroupListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setListener(OnGroupInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from the superclass constructor in place of the parent's version, so the parent's
     * scroll listener is never added here. These fields have no initializers, so the values set
     * here, before this class's constructor body runs, are kept.
     */
    @Override
    protected void initRecyclerView() {
        groupAdapter = GroupHeaderAdapter.create(getContext());
        // the group header is shown under view type 10
        getListAdapter().addHeader(10, groupAdapter);
        groupScrollListener = new GroupScrollListener();
        getRecyclerView().addOnScrollListener(groupScrollListener);
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ItemWrapper>> callback) {
        // This request and the item page request below are independent: items are requested
        // without waiting for group info, and a failed group info request is ignored while the
        // items still load.
        ApiService.itemGroups(getContext()).requestGroupInfo(groupId).subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseResult<ItemListInfo>) o);
            }

            @Override
            protected void onFailure(int code, int internalCode, String errorMsg) {

            }

            public void handleResult(BaseResult<ItemListInfo> result) {
                ItemListInfo itemListInfo = result.getData();
                if (listener != null) {
                    listener.onGroupLoaded(itemListInfo);
                }
                // The header gets the same info object the listener received, at header index 0.
                groupAdapter.setData(0, itemListInfo);
            }
        });
        requestPage(layout, pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ItemWrapper>> callback) {
        requestPage(layout, pager, callback);
    }

    /**
     * The parent's requestPage is private, so this does not override it; onRefresh and onLoadMore
     * here call this version.
     */
    protected void requestPage(final PtrLayout layout, final PtrPager pager, final PtrCallback<PtrPageData<ItemWrapper>> callback) {
        Map<String, String> map = buildLoadMoreParams(pager);
        ApiService.itemGroups(getContext()).requestGroupItems(groupId, map).subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseResult<ItemListWrapper>) o);
            }

            @Override
            protected void onFailure(int code, int internalCode, String errorMsg) {
                callback.onFailure(code, errorMsg);
            }

            public void handleResult(BaseResult<ItemListWrapper> result) {
                List<Item> items = result.getData().getItems();
                // Every plain item is wrapped with type "item", so trackImpression reports all of
                // them as "by_third" with a source from the purchase type.
                List<ItemWrapper> itemWrappers = new ArrayList<>();
                for (Item item : items){
                    ItemWrapper itemWrapper = new ItemWrapper();
                    itemWrapper.setData(item);
                    itemWrapper.setType("item");
                    itemWrappers.add(itemWrapper);
                }
                List<ItemWrapper> filterItemWrappers = filterItems(itemWrappers, getListAdapter().getItems());
                if (pager.isFirstPage()) {
                    // A first page replaces the list, so earlier reported indexes must be reported
                    // again.
                    groupScrollListener.reset();
                }
                callback.onSuccess(PtrPageData.of(filterItemWrappers));
                pager.setHasMore(!TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
            }
        });
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and takes both columns; every item takes one.
                return position == 0 ? 2 : 1;
            }
        });
        return layoutManager;
    }

    private class GroupScrollListener extends RecyclerView.OnScrollListener {

        private List<Integer> shownPositions = new ArrayList<>();

        public void reset() {
            shownPositions.clear();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            try {
                // positions are shifted by one for the group header
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition() -1;
                int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition() -1;
                // When the header is the first visible row, first becomes -1 and is clamped to
                // item 0. If only the header is visible, last is -1 and nothing is reported.
                if (firstCompletelyVisibleItemPosition < 0) {
                    firstCompletelyVisibleItemPosition = 0;
                }
                PtrAdapter adapter = getListAdapter();
                if (firstCompletelyVisibleItemPosition >= 0 && lastCompletelyVisibleItemPosition >= 0 && adapter != null) {
                    for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                        if (!shownPositions.contains(i)) {
                            shownPositions.add(i);
                            ItemWrapper wrapper = (ItemWrapper) adapter.getItems().get(i);
                            trackImpression(wrapper);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Read when createLayoutManager creates the decoration.
         */
        private int spacing= getResources().getDimensionPixelSize(R.dimen.margin_8);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The header gets no offsets, so it stays edge to edge.
            if(position == 0){
                return;
            }
            // Items at positions 1 and 2 form the first row below the header. Because of the
            // header, odd positions are the left column and even ones the right, the reverse of
            // the parent's rule. With spacing 24, position 1 gets 24 left and 12 right, and
            // position 2 gets 12 left and 24 right.
            if(position == 1 || position == 2){
                outRect.top = spacing;
            }

            if(position % 2 == 0){
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
            outRect.bottom = spacing;
        }
    }

    /**
     * Called with each group info result, before the header adapter receives it.
     */
    public interface OnGroupInfoListener{
        public void onGroupLoaded(ItemListInfo info);
    }
}
