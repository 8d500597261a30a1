/*
 * Shows a paged, pull-to-refresh two-column grid of ranked items for one channel, with an optional
 * full-width cover header registered under view type 10. Refresh and load-more both go through
 * loadPage. It requests offset and limit from ApiService, and on each result it clears impression
 * tracking for the first page, drops null items, rebuilds the share bean and stored wrapper,
 * updates the cover, passes the items to the callback and sets hasMore from the next URL. Two
 * scroll listeners drive the to-top button and report each item's first impression. Whether the
 * cover is present changes both the span lookup and the impression position offset.
 */
package com.cytavel.evvivio.module.giftrankings.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.base.ptrlist.view.ToTopButtonListener;
import com.cytavel.evvivio.module.giftrankings.adapter.RankingCoverViewHolder;
import com.cytavel.evvivio.module.giftrankings.adapter.RankingItemViewHolder;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRankingsListLayout extends DialogBaseListLayout<ItemMix> {
    private String channelId;
    private String channelName;
    /**
     * Lets the first onRefresh, the initial load, skip the manual-refresh event.
     */
    private boolean isFirstLoad = true;
    private ShareBean shareBean;
    private ImpressionTracker impressionTracker = new ImpressionTracker();
    private ItemsMixWrapper channelItems;
    private boolean showTopMark;
    private RankingCoverViewHolder coverAdapter;
    private LoadingViewListener loadingListener;
    /**
     * Starts true to match the cover header that setupCoverAdapter adds at construction.
     * updateCover changes it after each page.
     */
    private boolean hasCover = true;


    private int itemSpacing;
    /**
     * Set in createLayoutManager and passed to every item view holder.
     */
    private int itemWidth;
    /**
     * Scratch values written by the to-top scroll listener.
     */
    int visibleItemCount;
    int firstVisiblePos;
    private int screenWidth;

    private ToTopButtonListener toTopListener = null;

    private class ImpressionTracker extends RecyclerView.OnScrollListener {
        /**
         * Positions already reported in this list session. contains is a linear scan, and the list
         * is emptied only when a first page arrives.
         */
        private List<Integer> seenPositions = new ArrayList<>();

        public void clearSeen() {
            seenPositions.clear();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            try {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // With a cover, visible positions are shifted down by one before lookup. first is
                // clamped to 0, and a negative last skips reporting entirely.
                int coverOffset = hasCoverImage() ? 1 : 0;
                int first = firstVisiblePosition - coverOffset;
                int last = lastVisiblePosition - coverOffset;
                if (first < 0)
                    first = 0;
                // Example with a cover: visible positions 0 to 3 become -1 to 2, first is clamped
                // to 0, and items 0, 1 and 2 are reported once each.
                PtrAdapter adapter = getListAdapter();
                if (last >= 0 && adapter != null) {
                    for (int i = first; i <= last; i++) {
                        if (!seenPositions.contains(i)) {
                            // A position is marked seen before its item is read, so if getItem or
                            // the event building throws, that position is not retried.
                            seenPositions.add(i);
                            ItemMix item = (ItemMix) adapter.getItem(i);
                            BiEventBuilder.createImpressionEvent(getContext(), "sku_impression")
                                    .setSkuId(String.valueOf(item.getId()))
                                    .setSource("hot_tab")
                                    .setRankId(channelId)
                                    .setSkuType("by_third")
                                    .commit();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The other constructors delegate here, so initLayout runs exactly once per instance.
     */
    public GiftRankingsListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public GiftRankingsListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftRankingsListLayout(Context context) {
        this(context, null);
    }

    /**
     * Order: scroll listeners, then the cover header, then spacing decoration on the recycler
     * view.
     */
    void initLayout() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.base_layout_list_bg));
        registerScrollListeners();
        setupCoverAdapter();
        getRecyclerView().addItemDecoration(new SpacingItemDecoration(1));
    }

    @Override
    protected void init() {
        // The activity sets the listener after construction, so calls made before that show
        // nothing.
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

    public void hideLoadingView() {
        onLoadEnd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefresh(PtrLayout ptrFrameLayout,
                          PtrPager pager, PtrCallback<PtrPageData<ItemMix>> callback) {
        // Any refresh after the first is treated as manual and posts an EventMessage with the
        // channel id on the default EventBus before loading.
        if (!isFirstLoad) {
            Logger.debug("dot", "onRefreshRequest 手动刷新... " + getChannelName());
            EventBus.getDefault().post(new EventMessage(36, getChannelId()));
        }
        isFirstLoad = false;
        loadPage(ptrFrameLayout, pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager pager,
                           PtrCallback<PtrPageData<ItemMix>> callback) {
        // Uses the same request as refresh; only the pager's offset differs.
        loadPage(ptrLayout, pager, callback);
    }

    /**
     * True only for adapter position 0, which is where the cover header sits.
     */
    private boolean isFirstPage(int position) {
        return position == 0;
    }

    private boolean hasCoverImage() {
        return hasCover;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ItemMix> adapter) {
        // Only item holders are created here; the cover holder comes from the header registered
        // with addHeader. itemWidth must already be computed by createLayoutManager.
        return new RankingItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.gift_item_wrapper, parent, false),
                itemWidth);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemMix> adapter) {

        if (holder instanceof RankingItemViewHolder) {
            RankingItemViewHolder viewHolder = (RankingItemViewHolder) holder;
            // With the cover header, the adapter position is used unchanged both to fetch the item
            // and as the position passed to bind.
            ItemMix item = adapter.getItem(position);
            viewHolder.bind(item, isShowTopMark(), position, getChannelId());
        } else if (holder instanceof RankingCoverViewHolder) {
            RankingCoverViewHolder categoryHeaderViewHolder = (RankingCoverViewHolder) holder;
            categoryHeaderViewHolder.bind(position, getChannelId(), getChannelItems());
        }
    }

    private void loadPage(final PtrLayout ptrLayout, final PtrPager pager,
                          final PtrCallback<PtrPageData<ItemMix>> callback) {

        ApiService.getInstance(getContext())
                .getRankingItems(getChannelId(),buildQueryParams(pager))
                .subscribe(new RxSubscriber() {
                    @Override
                    protected void onFailure(int errCode, int statsCode, String errMsg) {
                        // Only the error code and message reach the callback; statsCode is
                        // dropped.
                        callback.onFailure(errCode, errMsg);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseResult<ItemsMixWrapper>) o);
                    }

                    public void handleResult(BaseResult<ItemsMixWrapper> resultBean) {
                        if (pager.isFirstPage()) {
                            // A fresh first page means a new list, so every item may be reported
                            // again.
                            impressionTracker.clearSeen();
                        }
                        List<ItemMix> skuModels = resultBean.getData().getItems();
                        // Nulls are removed before the list is counted or handed to the callback.
                        ListUtils.removeNulls(skuModels);
                        // Each page replaces the share bean and stored wrapper, so after load-more
                        // they reflect the last page fetched.
                        updateShareBean(resultBean.getData());
                        setChannelItems(resultBean.getData());
                        // The cover state changes before callback.onSuccess, so the span lookup
                        // and impression offset see the current hasCover when new rows are laid
                        // out.
                        updateCover(resultBean.getData());


                        callback.onSuccess(PtrPageData.of(skuModels));
                        // An empty or null next URL ends paging.
                        pager.setHasMore(!TextUtils.isEmpty(resultBean.getData().getPaging().getNextUrl()));
                    }
                });
    }

    private Map<String, String> buildQueryParams(PtrPager pager) {
        Map<String, String> queryMap = new HashMap<String, String>();
        // Pager values are sent as strings, for example offset 20 and limit 20 become "20" and
        // "20".
        queryMap.put("offset", pager.getOffset() + "");
        queryMap.put("limit", pager.getLimit() + "");
        return queryMap;
    }

    private void updateShareBean(ItemsMixWrapper data) {
        // The share title starts as the channel name; the image is ShareHelper.IMAGE_PREFIX
        // followed by the page's cover image path.
        shareBean = new ShareBean(getChannelName(), getResources().getString(R.string.gift_ranking_share_default_img_url),
                getResources().getString(R.string.gift_ranking_share_default_des),
                data.getShare_url(), ShareHelper.IMAGE_PREFIX + data.getCover_image());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes both columns only while a cover is present; every other cell
                // takes one.
                return hasCoverImage() && isFirstPage(position) ? 2 : 1;
            }
        });
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.margin_7);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Three spacings are subtracted and the remainder is halved with integer division, for
        // example (1080 - 3 * 21) / 2 = 508 pixels.
        itemWidth = (screenWidth - (itemSpacing * 3)) / 2;
        return layoutManager;
    }

    private void registerScrollListeners() {
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (toTopListener != null) {
                    visibleItemCount = ((GridLayoutManager) getRecyclerView().getLayoutManager()).getChildCount();
                    firstVisiblePos = ((GridLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                    // Shown only while scrolling up past the first rows, for example first visible
                    // 5 with 4 children gives 9 > 8. Any scroll with dy >= 0 hides it.
                    toTopListener.setToTopVisible(dy < 0 && firstVisiblePos + visibleItemCount > 8);
                }
            }
        });
        getRecyclerView().addOnScrollListener(impressionTracker);
    }

    private void setupCoverAdapter() {
        coverAdapter = RankingCoverViewHolder.create(getContext(), screenWidth);
        // Key 10 must match the type that updateCover removes and re-adds.
        getListAdapter().addHeader(10, coverAdapter);
    }

    private void updateCover(ItemsMixWrapper data) {
        if (data != null && !TextUtils.isEmpty(data.getCover_image())) {
            hasCover = true;
            // The header is re-added only while the adapter is empty, which avoids adding it a
            // second time in the middle of a populated list.
            if (getListAdapter().getItemCount() == 0) {
                getListAdapter().addHeader(10, coverAdapter);
            }
            coverAdapter.bind(0, "", data);
        } else {
            hasCover = false;
            // Removing the header shifts items to position 0, and hasCover false switches off the
            // full-width span and the impression offset.
            getListAdapter().removeViewType(10);
        }
    }

    public void setShowToTopButtonListener(ToTopButtonListener listener){
        toTopListener = listener;
    }

    public void scrollToTop() {
        // Posting defers the scroll until the view's queued work, such as a pending layout, has
        // run.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                getRecyclerView().scrollToPosition(0);
            }
        });
    }

    /**
     * Must be called before resetAndRefresh, because loadPage reads the id for each request.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public ShareBean getShareBean() {
        // Null until the first successful page.
        return shareBean;
    }

    public ItemsMixWrapper getChannelItems() {
        return channelItems;
    }

    public void setChannelItems(ItemsMixWrapper channelItems) {
        this.channelItems = channelItems;
    }

    public boolean isShowTopMark() {
        return showTopMark;
    }

    public void setShowTopMark(boolean showTopMark) {
        this.showTopMark = showTopMark;
    }

    public void setOnShowLoadingViewListener(LoadingViewListener listener) {
        this.loadingListener = listener;
    }
}
