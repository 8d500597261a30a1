/*
 * Shows a channel's items in a pull-to-refresh RecyclerView, loads pages from the API and routes
 * taps to post, topic or column screens. Refresh and load-more both go through loadChannelItems.
 * It sends the pager's offset and limit with the channel id from setChannelId. On success it hands
 * the items to the PtrCallback, sets the pager's has-more flag and records the adapter's list in
 * ChannelPostController. init shows a LoadingDialog and onLoadEnd hides it. Post items are bound
 * by ColumnViewHolder and every other item by ImageViewHolder. Scroll listeners log post
 * impressions and toggle the to-top button.
 */
package com.cytavel.evvivio.module.homepage.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.ChannelItems;
import com.cytavel.evvivio.bean.post.FavInfo;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ImpressionTracker;
import com.cytavel.evvivio.module.base.ptrlist.view.OnShowToTopButtonListener;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.category.decoration.DividerItemDecoration;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.post.controller.ChannelPostController;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.column.ColumnPostView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;

public class ChannelPostListLayout extends DialogBaseListLayout<ChannelItem> {
    private String channelId;
    private LinearLayoutManager layoutManager;
    private LoadingDialog loader;
    /**
     * These are refreshed only while scrolling with a to-top listener set.
     */
    private int firstVisiblePosition,lastVisiblePosition;
    private OnShowToTopButtonListener topButtonListener;
    private ImpressionTracker<ChannelItem> impressionTracker;
    public ChannelPostListLayout(Context context) {
        super(context);
        initLayout();
    }

    public ChannelPostListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ChannelPostListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // set background color
        getRootView().setBackgroundColor(getResources().getColor(R.color.post_layout_list_bg));
        // The tracker is added as a scroll listener over the adapter; only post items produce a BI
        // impression event. Each first-page load resets it.
        impressionTracker = new ImpressionTracker<ChannelItem>(getListAdapter(), new ImpressionTracker.ImpressionCallback<ChannelItem>() {
            @Override
            public void onImpression(int position, ChannelItem item) {
                if (item.isTypePost()) {
                    BiEventBuilder.createImpression(getContext(), "post_impression").setPostId(item.getId()).commit();
                }
            }
        });
        // Turning off change animations avoids the cross-fade when rows are rebound, for example
        // by notifyVisibleItemsChanged.
        RecyclerView.ItemAnimator itemAnimator = getRecyclerView().getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        getRecyclerView().addOnScrollListener(impressionTracker);
        //add item Decoration
        getRecyclerView().addItemDecoration(new SpacingDecoration());
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (topButtonListener != null) {
                    // These casts assume the layout manager is the LinearLayoutManager built in
                    // createLayoutManager.
                    lastVisiblePosition = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
                    firstVisiblePosition = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                    // Shown only while scrolling up with first plus last visible position above 4.
                    // For example, first 2 and last 4 sum to 6, so the button shows; first 0 and
                    // last 3 sum to 3, so it hides. Any downward or zero dy hides it.
                    topButtonListener.setToTopVisible(dy < 0 && (firstVisiblePosition + lastVisiblePosition > 4));
                }
            }
        });
    }

    /**
     * Must be set before a load: it is passed to the API call and to ChannelPostController.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected void init() {
        //init progress loader
        if (loader == null) {
            // Created once with an empty message, then reused by later init calls.
            loader = new LoadingDialog(getContext(), "", 80L);
        }
        loader.show();
    }

    @Override
    protected void onLoadEnd() {
        if (loader != null) {
            loader.dismiss();
        }
    }

    /**
     * Hides the loader just as onLoadEnd does, for callers outside the load cycle.
     */
    public void cancelLoading() {
        if (loader != null) {
            loader.dismiss();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // 10 marks a post row and 11 any other item; onCreateViewHolder and onBindViewHolder
        // branch on the same numbers.
        return getListAdapter().getItem(position).isTypePost() ? 10 : 11;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        loadChannelItems(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        loadChannelItems(pager, callback);
    }

    private void loadChannelItems(final PtrPager pager, final PtrCallback<PtrPageData<ChannelItem>> callback) {
        Map<String, String> urlParams = ConfigImpl.getCommonParams(getContext());
        // Paging values are sent as strings; offset 20 and limit 10 become "20" and "10".
        urlParams.put("offset", "" + pager.getOffset());
        urlParams.put("limit", "" + pager.getLimit());
        ApiService.getInstance(getContext())
                .getChannelItems(channelId, urlParams)
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is untyped, so the result is cast to BaseResult here
                        // before use.
                        onSuccess((BaseResult) o);
                    }

                    @Override
                    protected void onFailure(int networkCode, int resultCode, String errorMessage) {
                        // Only the network code and the message reach the callback; resultCode is
                        // dropped.
                        callback.onFailure(networkCode, errorMessage);
                    }

                    public void onSuccess(BaseResult<ChannelItems> data) {
                        ChannelItems items = data.getData();
                        // Filtered before the list is read, so both the dedupe and the callback
                        // see only the items that remain.
                        items.filterUnknownType();
                        List<ChannelItem> contents = items.getItems();
                        // A first page resets impression tracking. Later pages use removeAll,
                        // which drops every new item equal to one already in the adapter by
                        // ChannelItem.equals.
                        if (pager.isFirstPage()) {
                            impressionTracker.reset();
                        } else {
                            //加载更多时，去掉列表中已有的条目
                            contents.removeAll(getListAdapter().getItems());
                        }
                        callback.onSuccess(PtrPageData.of(contents));
                        //无法判断列表是否有下一页的数据定义为假
                        pager.setHasMore(items.getPaging() != null && !TextUtils.isEmpty(items.getPaging().getNextUrl()));
                        //记录列表的数据
                        ChannelPostController.getInstance().setCurrentList(getListAdapter().getItems(), channelId);
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, PtrAdapter<ChannelItem> adapter) {
        // Type 10 builds a ColumnPostView in code. Any other type inflates the image layout, whose
        // root must be a NetImageView because ImageViewHolder casts it.
        if (10 == viewType) {
            return new ColumnViewHolder(new ColumnPostView<ChannelItem>(getContext()));
        }else{
            return new ImageViewHolder(View.inflate(getContext(), R.layout.child_item_image, null));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position, PtrAdapter<ChannelItem> adapter) {
        // The type is worked out again from the item, so it agrees with the holder made for the
        // same position.
        if (10 == getItemViewType(position)) {
            ((ColumnViewHolder) t).bind(position, adapter.getItem(position));
        }else{
            ((ImageViewHolder) t).bind(position, adapter.getItem(position));
        }
    }


    /**
     * 显示toTop按钮的监听器
     */
    public void setOnShowToTopButtonListener(OnShowToTopButtonListener listener) {
        topButtonListener = listener;
    }

    /**
     * 当前可见item改变的通知
     */
    public void notifyVisibleItemsChanged() {
        // layoutManager exists only after createLayoutManager. The range is inclusive: first 3
        // and last 7 notify 5 items starting at 3. A negative first becomes 0, and a negative last
        // skips the notify.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (firstVisible < 0) firstVisible = 0;
        if (lastVisible >= 0) {
            getListAdapter().notifyItemRangeChanged(firstVisible, lastVisible - firstVisible + 1);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(getContext());
        // This divider is added next to the SpacingDecoration added in initLayout.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 10, R.color.white_faf5f5, 0));
        return layoutManager;
    }


    /**
     * Holder for non-post items, shown as a center-cropped cover image; a tap routes by the item's
     * type.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        NetImageView imageView;
        ChannelItem item;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (NetImageView) itemView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void bind(int position, ChannelItem item) {
            this.item = item;
            imageView.setImageUrl(item.getCoverWebpImageUrl());
            // The listener is set on every bind, and the item field is replaced, so a recycled
            // view acts on the item bound last.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // A collection logs its click and then opens the topic screen; a column opens the
            // column screen and then logs. A tap on any other type does nothing.
            if (item.isTypeCollection()) {
                BiEventBuilder.create (getContext (), "collection_click")
                        .setCollectionName(item.getTitle())
                        .setCollectionsId(item.getId())
                        .commit ();
                Router.topics(getContext(), item.getId());
            } else if (item.isTypeColumn()) {

                Router.column(getContext(), item.getId());
                BiEventBuilder.create (getContext (), "column_click")
                		.setColumnId(item.getId())
                		.commit ();
            }
        }
    }


    /**
     * Holder for post rows. A click logs post_click, reports the item's ad monitors, saves the
     * list and position, then opens the post with the channel list type.
     */
    private class ColumnViewHolder extends RecyclerView.ViewHolder implements ColumnPostView.OnItemClickedListener<ChannelItem> {

        ColumnPostView columnView;

        public ColumnViewHolder(ColumnPostView itemView) {
            super(itemView);
            this.columnView = itemView;
        }

        public void bind(int position, ChannelItem item) {
            columnView.bindItem(position, item);
            columnView.setOnItemClickedListener(this);
        }

        @Override
        public void onItemClicked(int position, ChannelItem item, ColumnPostView v) {

            BiEventBuilder.create (v.getContext(), "post_click")
            		.setPostId(item.getId())
            		.commitWithJump();

            AdMonitor2.report(v.getContext(), item.getAd_monitors());

            // Saved before the post screen is opened, with the adapter's current items and the
            // tapped position.
            ChannelPostController.getInstance().setCurrentListWithPosition(getListAdapter().getItems(), position, channelId);
            Router.post(v.getContext(), item.getId(), "param_post_list_type_channel");
        }
    }


    public void updateFavInfo(final FavInfo favInfo) {
        // The comparator updates, in place, each item whose id equals favInfo's id, copying the
        // like count and liked flag, and returns 0 for it; every other item gets -1.
        removeMatching(new Comparable<ChannelItem>() {
            @Override
            public int compareTo(ChannelItem item) {
                if (item.getId().equals(favInfo.getId())) {
                    item.setLikes_count(favInfo.getLikedCount());
                    item.setLiked(favInfo.isLiked());
                    return 0;
                }
                return -1;
            }
        });
    }

    public void updatePost(final Post post) {
        // Same matching as updateFavInfo, but the liked flag and like count come from the given
        // Post.
        removeMatching(new Comparable<ChannelItem>() {
            @Override
            public int compareTo(ChannelItem item) {
                if (item.getId().equals(post.getId())) {
                    item.setLiked(post.isLiked());
                    item.setLikes_count(post.getLikes_count());
                    return 0;
                }
                return -1;
            }
        });
    }

    public void scrollToTop() {
        // Posting defers the scroll to the view's message queue, so it runs after the current
        // layout pass.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                getRecyclerView().scrollToPosition(0);
            }
        });
    }

    /**
     * Adds the post_list_item_view_div spacing below every item, the last included; the other
     * edges stay at zero.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration() {
            spacing = getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = spacing;
        }

    }
}
