/*
 * Shows a pull-to-refresh list of channel items under a header that holds a looping banner pager,
 * its page indicator and a promo view. A refresh requests the item page, the banner list and the
 * secondary promo banners, while loading more requests items only. Item pages arrive through
 * loadChannelItems and go to the pager callback, banners arrive through BannersSubscriber and the
 * promo data through SecondaryBannersSubscriber. Scrolling and setUserVisibleHint start or stop
 * the banner auto-loop, and each start or stop also begins or ends the banner impression event.
 * Post impressions, post clicks and banner clicks are reported as analytics events before routing.
 */
package com.cytavel.evvivio.module.homepage.view;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.BannerPagerAdapter;
import com.cytavel.evvivio.bean.Banner;
import com.cytavel.evvivio.bean.Banners;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.ChannelItems;
import com.cytavel.evvivio.bean.SecondaryBanners;
import com.cytavel.evvivio.bean.post.FavInfo;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ImpressionTracker;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.base.ptrlist.view.ToTopButtonListener;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.post.controller.ChannelPostController;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.column.ColumnCollectionViewHolder;
import com.cytavel.evvivio.view.column.ColumnItemView;
import com.cytavel.evvivio.view.column.ColumnPostView;
import com.cytavel.evvivio.view.column.ColumnShopViewHolder;
import com.cytavel.evvivio.view.viewpager.CirclePageIndicator;
import com.cytavel.evvivio.view.viewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选页内容列表
 */
public class ExquisitesLayout extends DialogBaseListLayout<ChannelItem> implements BannerPagerAdapter.BannerClickListener {

    /**
     * View type for the single header row; it must not clash with the item types 20 to 24 returned
     * by getItemViewType.
     */
    private final int headerViewType = 10;
    /**
     * Set by HeaderViewHolder's constructor, so it is null until setupHeader has run; the start
     * and stop helpers check for null.
     */
    private LoopViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private BannerPagerAdapter bannerAdapter;
    private LinearLayoutManager layoutManager;
    private LoadingViewListener loadingListener;
    private String channelId;
    /**
     * Shared between BannersSubscriber, which replaces it on each load, and trackBannerImpression,
     * which indexes it by the pager's current item.
     */
    private List<Banner> banners = new ArrayList<>();
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Mirrors whether the auto-loop was last started or stopped, so the scroll listener switches
     * it only when the threshold is crossed and not on every scroll event.
     */
    private boolean bannerAutoScrolling = true;
    private ToTopButtonListener toTopListener;
    private ImpressionTracker<ChannelItem> impressionTracker;
    private PromoView promoView;

    public ExquisitesLayout(Context context) {
        super(context);
        initView();
    }

    public ExquisitesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExquisitesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor; the header must be added before the list can show, and the
     * decoration adds bottom spacing to every row, header included.
     */
    void initView() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.post_layout_list_bg));
        // Passes true to the pull-to-refresh frame for horizontal moves, which is the direction
        // the header's banner pager is swiped in.
        getPtrFrameLayout().disableWhenHorizontalMove(true);
        setupHeader();
        setupRecyclerView();

        // item 之间的分隔间距
        getRecyclerView().addItemDecoration(new SpacingItemDecoration());
    }

    void setupHeader() {
        // Building HeaderViewHolder fills bannerPager, bannerIndicator and promoView as a side
        // effect, so this line has to come before updatePromoVisibility, which reads promoView.
        getListAdapter().addHeader(headerViewType, new HeaderViewHolder(View.inflate(getContext(), R.layout.view_exquisite_header, null)));
        updatePromoVisibility();
    }

    private void setupRecyclerView() {
        impressionTracker = new ImpressionTracker<>(getListAdapter(), new ImpressionTracker.ImpressionCallback<ChannelItem>() {
            @Override
            public void onImpression(int position, ChannelItem item) {
                // Only post items produce an impression event; other item kinds are tracked but
                // not reported.
                if (item.isTypePost()) {
                    BiEventBuilder.impression(getContext(), "post_impression")
                            .setPostId(item.getId())
                            .commit();
                }

            }
        });
        // The tracker is reset on each first-page load in handleResult, so a refreshed list
        // reports its impressions again.
        getRecyclerView().addOnScrollListener(impressionTracker);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Both positions are read from the layout manager on each scroll event; the header
                // occupies position 0, so small sums mean the banner is near the top.
                lastVisiblePosition = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
                firstVisiblePosition = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                // The sum of first and last visible positions is the threshold: first 2 and last 3
                // gives 5, above 4, so the loop stops; first 0 and last 3 gives 3, so a stopped
                // loop restarts.
                if (bannerAutoScrolling && firstVisiblePosition + lastVisiblePosition > 4) {
                    stopBannerAutoScroll();
                    bannerAutoScrolling = false;
                } else if (!bannerAutoScrolling && firstVisiblePosition + lastVisiblePosition <= 4) {
                    startBannerAutoScroll();
                    bannerAutoScrolling = true;
                }
                if (toTopListener != null) {
                    // The to-top button shows only while scrolling upward (dy below 0) and past
                    // the same threshold of 4, so it hides on downward scrolls.
                    toTopListener.setToTopVisible(dy < 0 && firstVisiblePosition + lastVisiblePosition > 4);
                }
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

    @Override
    public int getItemViewType(int position) {
        ChannelItem item = getListAdapter().getItem(position);
        // Checks run in order and the first match wins: post gives 20, collection-collection 22,
        // shop collection 23, shop collection without picture 24, anything else 21.
        return item.isTypePost() ? 20 : item.isTypeShopCollectionCollection() ? 22 : item.isTypeShopCollection() ? 23 : item.isTypeShopCollectionNoPic() ? 24 : 21;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        // A refresh reloads all three sources; onLoadMore below requests only the next item page,
        // leaving banners untouched.
        loadChannelItems(pager, callback);
        requestBanners();
        requestSecondaryBanners();
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        loadChannelItems(pager, callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ChannelItem> adapter) {
        // Types 23 and 24 share ColumnShopViewHolder; onBindViewHolder tells them apart by passing
        // whether the type is 23. Type 21 and any unmatched type fall back to ColumnViewHolder.
        return viewType == 20 ? new PostViewHolder(new ColumnPostView<>(getContext()))
                : viewType == 22 ? ColumnCollectionViewHolder.create(getContext()) : (viewType == 23||viewType==24) ? ColumnShopViewHolder.create(getContext()) : new ColumnViewHolder(new ColumnItemView(getContext()));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ChannelItem> adapter) {
        // Dispatch follows the holder class made in onCreateViewHolder, not the view type, except
        // for the shop holder, which also gets the type 23 flag.
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind(position, adapter.getItem(position));
        } else if (holder instanceof ColumnCollectionViewHolder){
            ((ColumnCollectionViewHolder)holder).bind(adapter.getItem(position));
        }else if (holder instanceof ColumnShopViewHolder) {
            ((ColumnShopViewHolder) holder).bind(adapter.getItem(position),23==adapter.getItemViewType(position));
        }else if (holder instanceof ColumnViewHolder) {
                ((ColumnViewHolder) holder).bind(position, adapter.getItem(position));
        }
    }

    /**
     * Requests one page using the pager's offset and limit and hands the filtered items to the
     * callback; failures pass only the code and message on.
     */
    private void loadChannelItems(final PtrPager pager, final PtrCallback<PtrPageData<ChannelItem>> callback) {
        ApiService.getChannelService(getContext())
                .getChannelItems(getChannelId(), buildRequestParams(pager))
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((BaseResult<ChannelItems>) result);
                    }

                    @Override
                    protected void onFailure(int code, int errorType, String msg) {
                        callback.onFailure(code, msg);
                    }

                    @SuppressWarnings("unchecked")
                    public void handleResult(BaseResult<ChannelItems> result) {
                        // 过滤无效类型
                        ChannelItems data = result.getData();
                        // Unknown item types are dropped before anything else sees the page, so
                        // getItemViewType never meets them.
                        data.filterHomeExquisiteUnknownType();
                        List<ChannelItem> items = data.getItems();

                        if (pager.isFirstPage()) {  // 如果是刷新，重置曝光数据
                            impressionTracker.reset();
                        } else {  // 过滤掉重复数据
                            // On later pages any item already in the adapter, as judged by
                            // ChannelItem equality, is removed, so a shifted server page cannot
                            // add the same item twice.
                            items.removeAll(getListAdapter().getItems());
                        }

                        callback.onSuccess(PtrPageData.of(items));
                        // More pages exist only when paging info is present and its next URL is
                        // non-empty; a missing paging object ends loading.
                        pager.setHasMore(data.getPaging() != null && !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));

                        // Runs after the callback has been given the page, and caches the
                        // adapter's current items under this channel id.
                        ChannelPostController.getInstance().cachePosts(getListAdapter().getItems(), getChannelId());
                    }
                });
    }

    private void requestBanners() {
        ApiService.getBannerService(getContext())
                .getBanners()
                .subscribe(new ExquisitesLayout.BannersSubscriber());
    }

    private void requestSecondaryBanners() {
        // The secondary banner request sends only the common config params, without offset or
        // limit.
        Map<String, String> params = ConfigImpl.getCommonParams(getContext());
        ApiService.getPromoService(getContext())
                .getSecondaryBanners(params)
                .subscribe(new SecondaryBannersSubscriber());
    }

    private void startBannerAutoScroll() {
        if (bannerPager != null) {
            // Removing before adding keeps a single registration of the listener, since this
            // method is called again from scrolling, visibility changes and every banner load.
            bannerPager.removeOnPageChangeListener(bannerPageChangeListener);
            bannerPager.addOnPageChangeListener(bannerPageChangeListener);
            // Records the impression for the page shown at the moment the loop starts, because the
            // page listener only fires on later page changes.
            trackBannerImpression(bannerPager.getCurrentItem());
            bannerPager.startAutoLoop();
        }
    }

    private void stopBannerAutoScroll() {
        if (bannerPager != null) {
            endBannerImpression();
            bannerPager.stopAutoLoop();
        }
    }

    /**
     * With an empty banner list or an out-of-range position, get throws; the exception is caught
     * and printed, so no event or ad report is sent.
     */
    private void trackBannerImpression(int position) {
        try {
            Banner banner = banners.get(position);
            // Starts a timed banner impression that endBannerImpression closes; the start and end
            // calls are paired through stopBannerAutoScroll and the page listener.
            BiEventBuilder.startImpression(getContext(), "banner_impression")
                    .setBannerId(banner.getId() + "")
                    .setBannerPosition(position + "")
                    .setBannerType(banner.getType());

            AdMonitor2.reportImpression(getContext(),banner.getAd_monitors());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endBannerImpression() {
        try {
            BiEventBuilder.endImpression(getContext(), "banner_impression");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView view) {
        layoutManager = new LinearLayoutManager(getContext());
        return layoutManager;
    }

    /**
     * Adds paging on top of the common params: a pager at offset 20 with limit 10 sends offset
     * "20" and limit "10".
     */
    public Map<String, String> buildRequestParams(PtrPager pager) {
        Map<String, String> param = ConfigImpl.getCommonParams(getContext());
        param.put("offset", String.valueOf(pager.getOffset()));
        param.put("limit", String.valueOf(pager.getLimit()));
        return param;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }


    /**
     * Hides the loading view through the same path the base list uses at load end.
     */
    public void dismissLoading() {
        onLoadEnd();
    }

    public void setOnShowLoadingViewListener(LoadingViewListener listener) {
        this.loadingListener = listener;
    }

    public void setOnShowToTopButtonListener(ToTopButtonListener listener) {
        this.toTopListener = listener;
    }

    @Override
    public void onItemClick(PagerAdapter adapter, View view, int pos, Object itemData) {
        // Clicks on anything other than a Banner are ignored.
        if(itemData==null||!(itemData instanceof Banner)){
            return;
        }

        String bannerType = ((Banner) itemData).getType();
        // Banner types other than url, post and collection keep this Uri built with no parts, yet
        // the click is still reported and routed.
        Uri uri = new Uri.Builder().build();
        switch (bannerType){
            case "url":
                uri = Uri.parse(((Banner) itemData).getTarget_url());
                break;

            case "post":
                // Post and collection banners build an in-app link from the banner's target id;
                // url banners parse the target URL as given.
                uri = Uri.parse("giftapp://giftapp.example/posts/" + ((Banner) itemData).getTarget_id());
                break;

            case "collection":
                uri = Uri.parse("giftapp://giftapp.example/topics/" + ((Banner) itemData).getTarget_id());
                break;
        }

        BiEventBuilder.click(getContext(), "banner_click")
                .setBannerId(((Banner) itemData).getId() + "")
                .setBannerType(bannerType)
                .setBannerPosition(pos+"")
                .commitWithJump();

        // The ad monitor click report goes out after the analytics click event and before routing.
        AdMonitor2.reportClick(getContext(),((Banner) itemData).getAd_monitors());

        Router.route(getContext(), uri);
    }

    /**
     * Lets the host tie the banner loop, and with it the banner impression, to whether this page
     * is shown.
     */
    public void setUserVisibleHint(boolean isVisible) {
        if (isVisible) {
            startBannerAutoScroll();
        } else {
            stopBannerAutoScroll();
        }
    }

    public void scrollToTop() {
        // Posted to the RecyclerView so the jump runs after pending layout work rather than during
        // it.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                getRecyclerView().scrollToPosition(0);
            }
        });
    }

    public void updateFavorite(final FavInfo favInfo) {
        // The Comparable updates the like count and liked flag on each item whose id matches the
        // given favorite and returns 0 for it; every other item gets -1.
        removeMatching(new Comparable<ChannelItem>() {
            @Override
            public int compareTo(ChannelItem o) {
                if (o.getId().equals(favInfo.getId())) {
                    o.setLikes_count(favInfo.getLikedCount());
                    o.setLiked(favInfo.isLiked());
                    return 0;
                }
                return -1;
            }
        });
    }

    public void updatePostLiked(final Post post){
        // Same match-by-id scheme as updateFavorite, taking liked state and like count from the
        // post instead.
        removeMatching(new Comparable<ChannelItem>() {
            @Override
            public int compareTo(ChannelItem o) {
                if (o.getId().equals(post.getId())) {
                    o.setLiked(post.isLiked());
                    o.setLikes_count(post.getLikes_count());
                    return 0;
                }
                return -1;
            }
        });
    }

    public void relayoutItems() {
        layoutManager.findFirstVisibleItemPosition();
        if (layoutManager.findLastVisibleItemPosition() < 0) {
        }
    }

    private void updatePromoVisibility() {
        // Only the online config flag decides visibility here; SecondaryBannersSubscriber may
        // still hide the view after its request.
        promoView.setVisibility(AppConfig.isPromoEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives every row, header included, a bottom gap of the configured divider size and no other
     * offsets.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration() {
            spacing = ExquisitesLayout.this.getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /**
     * Its constructor writes the outer banner and promo fields and turns auto-loop on, so the rest
     * of the layout depends on this holder having been built.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            bannerPager = (LoopViewPager) itemView.findViewById(R.id.header_banner);
            bannerPager.setAutoLoop(true);
            bannerIndicator = (CirclePageIndicator) itemView.findViewById(R.id.banner_indicator);
            promoView = (PromoView) itemView.findViewById(R.id.promo_view);
        }
    }

    /**
     * Rebinding sets this holder as the click listener each time, so clicks always report the item
     * bound last.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder implements ColumnPostView.OnItemClickedListener<ChannelItem> {
        ColumnPostView postView;

        public PostViewHolder(ColumnPostView postView) {
            super(postView);
            this.postView = postView;
        }

        public void bind(int position, ChannelItem postItem) {
            postView.bindNewItem(position, false, false, postItem);
            postView.setOnItemClickedListener(this);
        }

        @Override
        public void onItemClicked(int position, ChannelItem item, ColumnPostView view) {
            if (item.isTypePost()) {
                BiEventBuilder.click(view.getContext(), "post_click")
                        .setPostId(item.getId())
                        .commitWithJump();
                // The controller gets a copy of the current list, the clicked item's index in it
                // and the channel id before the post screen opens.
                ChannelPostController.getInstance().setCurrentPost(new ArrayList<>(getListAdapter().getItems()), getListAdapter().getItems().indexOf(item), getChannelId());
                Router.post(view.getContext(), item.getId(), "param_post_list_type_channel");
            }
        }
    }

    private class ColumnViewHolder extends RecyclerView.ViewHolder {
        ColumnItemView columnView;

        public ColumnViewHolder(ColumnItemView columnView) {
            super(columnView);

            this.columnView = columnView;
        }


        public void bind(int position, ChannelItem channelItem) {
            columnView.setData(false, false, channelItem);
        }

    }

    /**
     * 监听轮播
     */
    private class BannersSubscriber extends RxSubscriber {

        @Override
        public void onNext(Object result) {
            onBannersLoaded((BaseResult<Banners>) result);
        }

        @Override
        protected void onFailure(int code, int errorType, String msg) {
            Logger.log("request banner     failure============== call" + msg);
        }

        /**
         * Each load replaces the banner list and builds a new adapter; the indicator is attached
         * after the adapter is set, and starting the loop records the current page's impression.
         */
        public void onBannersLoaded(BaseResult<Banners> result) {
            banners = result.getData().getBanners();
            bannerAdapter = new BannerPagerAdapter(banners);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerAdapter.setBannerClickListener(ExquisitesLayout.this);
            startBannerAutoScroll();
        }

    }

    /**
     * 次级 banner 请求回调
     */
    class SecondaryBannersSubscriber extends RxSubscriber {

        @Override
        public void onNext(Object result) {
            onSecondaryBannersLoaded((BaseResult<SecondaryBanners>) result);
        }

        @Override
        public void onFailure(int code, int errorType, String msg) {
            // A failed promo request hides the promo view; there is no retry here.
            promoView.setVisibility(View.GONE);
        }

        /**
         * The promo view is hidden when the result or its data is null, or when the config flag is
         * off; otherwise it is given the background image URL and the banners.
         */
        public void onSecondaryBannersLoaded(BaseResult<SecondaryBanners> result) {
            if (result == null || result.getData() == null) {
                promoView.setVisibility(View.GONE);
                return;
            }

            if (AppConfig.isPromoEnabled()) {
                promoView.bindBanners(result.getData().getBackground_webp_url(), result.getData().getSecondaryBanners());
            } else {
                promoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * banner 翻页时统计曝光
     */
    private ViewPager.SimpleOnPageChangeListener bannerPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // Scratch rects and the location array are reused on every page change instead of being
        // allocated per call.
        Rect globalRect = new Rect();
        Rect localRect = new Rect();
        int[] location = new int[2];

        // Starts at -1 so the first selected page always counts; after that, a repeated selection
        // of the same item is skipped.
        int lastItem = -1;

        @Override
        public void onPageSelected(int state) {
            final int currentItem = bannerPager.getCurrentItem();

            if (currentItem != lastItem) {
                lastItem = currentItem;
                try {
                    bannerPager.getLocationOnScreen(location);
                    bannerPager.getGlobalVisibleRect(globalRect);
                    bannerPager.getLocalVisibleRect(localRect);
                    // Compares the pager's visible top on screen with its screen position plus its
                    // local visible top; fully visible with location 300, local top 0 and global
                    // top 300 gives 0, which counts.
                    boolean impression = Math.abs(globalRect.top - (location[1] + localRect.top)) <= 1;
                    if (impression) {
                        endBannerImpression();
                        trackBannerImpression(currentItem);
                    } else {
                        // When the check fails the loop is stopped, which also ends the open
                        // banner impression, instead of recording one for this page.
                        stopBannerAutoScroll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
