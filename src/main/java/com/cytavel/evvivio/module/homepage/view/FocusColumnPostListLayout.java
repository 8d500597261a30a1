/*
 * Shows a pull-to-refresh list of posts from followed columns, loaded page by page through the
 * post service's focus-posts request. The constructors call setupLayout, which wires up impression
 * logging, a bottom gap under each item and a scroll listener that drives the to-top button.
 * Refresh and load-more both go through loadPosts. Its subscriber trims repeated items, hands the
 * page to the list callback, sets whether more pages exist and saves the adapter's items under
 * channelId. Item clicks log events, report ad monitors, save the list with the clicked position
 * and open the post.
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

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.ChannelItems;
import com.cytavel.evvivio.bean.PostList;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ImpressionTracker;
import com.cytavel.evvivio.module.base.ptrlist.view.ToTopButtonListener;
import com.cytavel.evvivio.module.category.decoration.DividerItemDecoration;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.post.controller.ChannelPostController;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.netservice.time.ServerTime;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.column.ColumnPostView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class FocusColumnPostListLayout extends DialogBaseListLayout<ChannelItem> {

    /**
     * Set only through setChannelId; the click path skips its save while this is null, but
     * handleResult passes it unchecked.
     */
    private String channelId;

    /**
     * Cached by the scroll listener on each scroll, and only while a to-top listener is set.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;


    /**
     * Created lazily on the first init call and reused, so repeated loads do not stack dialogs.
     */
    private LoadingDialog loadingDialog;

    public FocusColumnPostListLayout(Context context) {
        super(context);
        setupLayout();
    }

    public FocusColumnPostListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public FocusColumnPostListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private void setupLayout() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.post_layout_list_bg));
        impressionTracker = new ImpressionTracker<>(getListAdapter(), new ImpressionTracker.ImpressionCallback<ChannelItem>() {
            @Override
            public void onImpression(int pos, ChannelItem item) {
                BiEventBuilder.impression(FocusColumnPostListLayout.this.getContext(), "post_impression")
                        .setPostId(item.getId())
                        .commit();
            }
        });
        // Turning off change animations makes a rebound item update in place instead of
        // cross-fading.
        if (getRecyclerView().getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        }
        getRecyclerView().addOnScrollListener(impressionTracker);
        getRecyclerView().addItemDecoration(new PostListItemDecoration());
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (showToTopListener != null) {

                    // The cast depends on createLayoutManager returning a LinearLayoutManager.
                    lastVisibleItem = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
                    firstVisibleItem = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                    // The button shows only while scrolling up and once first plus last visible
                    // positions exceed 4, and any downward scroll hides it. For example, first 2
                    // and last 5 give 7, which shows it; first 0 and last 3 give 3, which hides
                    // it.
                    showToTopListener.setToTopVisible(dy < 0 && firstVisibleItem + lastVisibleItem > 4);
                }
            }
        });
    }

    @Override
    protected void init() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), 100L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        // The null check covers onLoadEnd running before init has created the dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        loadPosts(layout, pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        loadPosts(layout, pager, callback);
    }

    private List<Integer> positions = new ArrayList<>();

    private void loadPosts(final PtrLayout layout, final PtrPager pager, final PtrCallback<PtrPageData<ChannelItem>> callback) {
        // The pager's offset and limit are sent as string query values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", pager.getOffset() + "");
        params.put("limit", pager.getLimit() + "");
        ApiService.getPostService(this.getContext()).getFocusPosts(params).subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                // The subscriber delivers an untyped object, so the cast sets the expected result
                // shape.
                handleResult((BaseResult<PostList<ChannelItem>>) o);
            }

            @Override
            protected void onFailure(int errCode, int httpCode, String errMsg) {
                // Only the error code and message reach the list callback; httpCode is dropped.
                callback.onFailure(errCode, errMsg);
            }

            public void handleResult(BaseResult<PostList<ChannelItem>> result) {
                List<ChannelItem> items = result.getData().getPosts();
                ChannelItems.filterByPost(items);
                // On load-more, any current items equal to incoming ones are removed first, so a
                // post repeated across pages is kept once, as its newer copy. This depends on
                // ChannelItem equality.
                if (pager.isLoadMore()) {
                    getListAdapter().getItems().removeAll(items);
                }
                // A first page records the server-time refresh moment, posts event message 25 and
                // resets the impression tracker, so items already seen can be counted again after
                // a refresh.
                if (pager.isFirstPage()) {
                    LocalConfig.get(FocusColumnPostListLayout.this.getContext()).saveRefreshTime(ServerTime.now());
                    EventBus.getDefault().post(new EventMessage(25));
                    impressionTracker.reset();
                }

                callback.onSuccess(PtrPageData.of(result.getData().getPosts()));
                // More pages exist only when paging is present and its next URL is non-empty; a
                // missing paging object ends the list.
                pager.setHasMore(result.getData().getPaging() != null && !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));

                // Runs after onSuccess, so it saves whatever the adapter holds at that point under
                // channelId.
                ChannelPostController.getInstance().savePosts(getListAdapter().getItems(), channelId);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ChannelItem> adapter) {
        // There is one view type: every row is a fresh ColumnPostView wrapped in its own holder.
        ColumnPostViewHolder viewHolder = new ColumnPostViewHolder(new ColumnPostView(getContext()));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ChannelItem> adapter) {
        ColumnPostViewHolder itemHolder = (ColumnPostViewHolder) holder;
        itemHolder.bind(position, adapter.getItem(position));

    }

    @Override
    public void onEmptyData() {
        super.onEmptyData();
        View view = getNoContentView();
        if (view != null) {
            view.findViewById(R.id.go_all_column).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Router.pageLocal(getContext(), "com.cytavel.evvivio.module.category.activity.AllColumnsActivity");
                    BiEventBuilder.click(getContext(), "goto_follow_column_click").commitWithJump();
                }
            });
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_content_focus_list_layout;
    }

    private LinearLayoutManager layoutManager;
    private ImpressionTracker<ChannelItem> impressionTracker;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // The layout manager is kept in a field so the scroll listener's cast always finds a
        // linear manager.
        layoutManager = new LinearLayoutManager(getContext());
        // This divider decoration is added in addition to PostListItemDecoration, so both offsets
        // apply to each item.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 10, R.color.white_faf5f5, 0));
        return layoutManager;
    }

    private ToTopButtonListener showToTopListener;

    /**
     * Without a listener, the scroll callback skips the visibility check entirely.
     */
    public void setOnShowToTopButtonListener(ToTopButtonListener toTopButtonListener) {
        showToTopListener = toTopButtonListener;
    }

    /**
     * The holder is its own click listener; bind reattaches it, so clicks report the position of
     * the latest bind.
     */
    private class ColumnPostViewHolder extends RecyclerView.ViewHolder
            implements ColumnPostView.OnItemClickedListener<ChannelItem> {
        ColumnPostView postView;

        public ColumnPostViewHolder(ColumnPostView itemView) {
            super(itemView);
            postView = itemView;
        }

        public void bind(int position, ChannelItem item) {
            postView.bindWithState(position, item, false);
            postView.setOnItemClickedListener(this);
        }

        @Override
        public void onItemClicked(int position, ChannelItem item, ColumnPostView view) {
            BiEventBuilder.click(view.getContext(), "post_click")
                    .setPostId(item.getId())
                    .commitWithJump();
            AdMonitor2.report(getContext(), item.getAd_monitors());
            if (channelId != null) {
                ChannelPostController.getInstance().savePostsAt(getListAdapter().getItems(), position, channelId);
            }
            Router.post(view.getContext(), item.getId(), "param_post_list_type_channel");
        }
    }

    /**
     * 列表项底部间距
     */
    public class PostListItemDecoration extends RecyclerView.ItemDecoration {
        private int dividerHeight;

        public PostListItemDecoration() {
            this.dividerHeight = getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = dividerHeight;
        }
    }

}
