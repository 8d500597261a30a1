/*
 * Shows the user's favorited posts as a paged list that gets data only through refresh and
 * load-more requests to the favorite service, because the pull-down gesture is turned off. Both
 * request paths build the same offset/limit query from the pager and hand the response to
 * PostsCallback, which passes the page to the list callback and records whether the latest request
 * succeeded. Every row shares one unfavorite listener. A click sends an unlike request, and on
 * success it drops the post from the adapter, lowers its like state and count, and posts an event
 * on the default EventBus. An impression tracker added at construction logs a BI event for each
 * post it reports, and an optional ShowLoadingListener is told when loading starts and ends.
 */
package com.cytavel.evvivio.module.user.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.post.Posts;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ImpressionTracker;
import com.cytavel.evvivio.module.base.ptrlist.view.ShowLoadingListener;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class FavoritePostsLayout extends DialogListLayout<Post> {
    private LoadingDialog loadingDialog;
    /**
     * Becomes true after any successful page response and false after a failed one, so it reflects
     * only the most recent request.
     */
    private boolean loaded;
    /**
     * Optional: while it is null, init and onLoadEnd skip the loading hooks.
     */
    private ShowLoadingListener showLoadingListener;
    private ImpressionTracker<Post> postsImpressionTracker;

    public FavoritePostsLayout(Context context) {
        super(context);
        // Each constructor attaches the tracker only after super has run, because
        // attachImpressionTracker reads getListAdapter() and getRecyclerView().
        attachImpressionTracker();
    }

    public FavoritePostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachImpressionTracker();
    }

    public FavoritePostsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachImpressionTracker();
    }

    /**
     * Builds a tracker over the list adapter and registers it as a scroll listener, so impressions
     * are checked as the list scrolls; each reported post commits a post_impression event keyed by
     * its id.
     */
    private void attachImpressionTracker() {
        postsImpressionTracker = new ImpressionTracker<>(getListAdapter(), new ImpressionTracker.ImpressionCallback<Post>() {
            @Override
            public void onImpression(int position, Post item) {
                BiEventBuilder.create(getContext(), "post_impression").setPostId(item.getId()).commit();
            }
        });
        getRecyclerView().addOnScrollListener(postsImpressionTracker);
    }


    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<Post>> ptrCallback) {
        // Offset and limit are sent as decimal strings, e.g. offset 0 and limit 20 become "0" and
        // "20". onLoadMore builds the identical request, so any query change must be made in both.
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", ptrPager.getOffset()+"");
        params.put("limit",ptrPager.getLimit()+"");
        ApiService.favoriteService(getContext()).getFavoritePosts(params).subscribe(new PostsCallback(ptrCallback));
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<Post>> ptrCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", ptrPager.getOffset()+"");
        params.put("limit",ptrPager.getLimit()+"");
        ApiService.favoriteService(getContext()).getFavoritePosts(params).subscribe(new PostsCallback(ptrCallback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Post> adapter) {
        // Inflated without attaching to parent, because RecyclerView adds the item view itself and
        // would throw if it already had a parent.
        return new FavoritePostViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_favorite_post_viewholder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Post> adapter) {
        // Holders of any other type are left unbound.
        if (holder instanceof FavoritePostViewHolder) {
            ((FavoritePostViewHolder) holder).bind(adapter.getItem(position), adapter.getItems(), unfavoriteClickListener);
        }
    }

    /**
     * One listener shared by all rows: it reads the Post from the clicked view's tag and does
     * nothing when the tag is null.
     */
    private View.OnClickListener unfavoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSEventTrace.onClickEvent(v);
            Post post = (Post) v.getTag();
            if (post != null) {
                // The dialog is created on the first click and reused for later ones.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(v.getContext(), "", 200L);
                }
                loadingDialog.show();
                ApiService.likeService(v.getContext()).unlike(post.getId()).subscribe(new RxSubscriber<BaseResult>() {
                    @Override
                    public void onNext(BaseResult baseResult) {
                        dismissDialog();
                        // The post is removed from the backing list here, and the
                        // notifyDataSetChanged call at the end redraws the whole list.
                        getListAdapter().getItems().remove(post);
                        post.setLiked(false);
                        // The count is lowered locally without a fresh server read, e.g. 5 becomes
                        // 4.
                        post.setLikes_count(post.getLikes_count() - 1);
                        // The event carries the same post instance, so receivers see liked set to
                        // false and the reduced count.
                        EventMessage eventMessage = new EventMessage(34, post);
                        EventBus.getDefault().post(eventMessage);
                        getListAdapter().notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(int requestCode, int serviceErrCode, String errMsg) {
                        dismissDialog();
                        Toast.makeText(v.getContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }

                    private void dismissDialog() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }

        }
    };

    /**
     * Removes the first item equal to post and notifies only that position, so the RecyclerView
     * can animate the removal; a post not in the list gives index -1 and is ignored.
     */
    public void removePost(Post post) {
        int index = getListAdapter().getItems().indexOf(post);
        if (index >= 0) {
            getListAdapter().getItems().remove(index);
            getListAdapter().notifyItemRemoved(index);
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_fav_posts_content_layout;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Adapts a favorite-posts response to the list callback. A null data payload sends nothing to
     * the callback but still marks the layout as loaded.
     */
    class PostsCallback extends RxSubscriber<BaseResult<Posts>> {
        PtrCallback<PtrPageData<Post>> postsView;

        public PostsCallback(PtrCallback<PtrPageData<Post>> postsView) {
            super();
            this.postsView = postsView;
        }

        @Override
        public void onNext(BaseResult<Posts> baseResult) {
            Posts posts = baseResult.getData();
            if (posts != null) {
                postsView.onSuccess(PtrPageData.of(posts.getPosts()));
            }
            loaded = true;
        }

        @Override
        protected void onFailure(int requestCode, int serviceErrCode, String errMsg) {
            postsView.onFailure(requestCode, errMsg);
            loaded = false;
        }
    }

    public void setOnShowLoadingListener(ShowLoadingListener listener) {
        this.showLoadingListener = listener;
    }

    @Override
    protected void init() {
        super.init();
        if (showLoadingListener != null) {
            showLoadingListener.showLoading();
        }
    }

    @Override
    protected void onLoadEnd() {
        // Paired with init: the indicator is hidden after the base class's end-of-load handling.
        super.onLoadEnd();
        if (showLoadingListener != null) {
            showLoadingListener.hideLoading();
        }

    }
}
