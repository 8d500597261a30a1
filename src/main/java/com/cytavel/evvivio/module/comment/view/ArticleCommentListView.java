/*
 * Shows an article's comments in a pull-to-refresh list, with hot comments at the top. A refresh
 * first requests the "top" dataset. On success with data, prepareHotComments appends a blank
 * Comment as a separator row, and those comments go to fetchComments as a prefix that
 * CommentPageCallback puts in front of the regular page. On failure or missing data, only the
 * regular page is loaded, and load-more always loads regular comments without a prefix. hotParam
 * holds the separator position and text that view types, binding and removals read. Likes and
 * removals change the adapter's items in place, acting on both the first and last match, because a
 * hot comment can also appear among the regular ones.
 */
package com.cytavel.evvivio.module.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.ArticleHotCommentsActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.comment.Comments;
import com.cytavel.evvivio.bean.comment.HotCommentParam;
import com.cytavel.evvivio.component.adapter.listener.ItemClickListener;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.post.view.ArticleCommentItemView;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章评论列表
 */
public class ArticleCommentListView extends DialogBaseListLayout<Comment> implements View.OnClickListener{

    /**
     * Setting it starts a refresh. Until it is set, onRefresh only logs an error.
     */
    private Id articleId;

    /**
     * Kept from createLayoutManager so refreshVisibleRange can ask for the visible positions.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Null until a hot-comment fetch returns data; isSeparationPosition then reports no separator.
     * It is replaced on every such refresh.
     */
    private HotCommentParam hotParam;

    /**
     * Created on the first init and reused afterwards; onLoadEnd dismisses it.
     */
    private LoadingDialog loadingDialog;

    private ItemClickListener<Comment> itemClickListener;

    public ArticleCommentListView(Context context) {
        super(context);
        disableItemAnimator();
    }

    public ArticleCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableItemAnimator();
    }

    public ArticleCommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableItemAnimator();
    }

    /**
     * Turning off change animations lets notifyItemChanged after a like toggle redraw the row in
     * place instead of cross-fading it.
     */
    private void disableItemAnimator() {
        RecyclerView.ItemAnimator commentItemAnimator = this.getRecyclerView().getItemAnimator();
        if (commentItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)commentItemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void init() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), getResources().getString(R.string.loading_comment_data), 500L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        loadingDialog.dismiss();
    }

    /**
     * Refreshing right away means the list first loads once an article is known.
     */
    public void setArticleId(Id articleId) {
        this.articleId = articleId;
        super.autoRefresh();
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, final PtrPager ptrPager, final PtrCallback<PtrPageData<Comment>> ptrCallback) {
        if (articleId == null) {
            Logger.error("id is null");
        } else {
            ApiService.getCommentService(getContext())
                    .getHotComments(articleId.getId(), buildHotCommentParams(ptrPager))
                    .subscribe(new RxSubscriber<BaseResult<Comments>>() {
                        @Override
                        protected void onFailure(int httpCode, int errorCode, String message) {
                            Logger.error(message);
                            loadFirstPage(ptrPager, ptrCallback);
                        }

                        @Override
                        public void onNext(BaseResult<Comments> result) {
                            Comments comments = result.getData();
                            if (comments == null) {
                                loadFirstPage(ptrPager, ptrCallback);
                            } else {
                                prepareHotComments(comments);
                                fetchComments(comments.getComments(), ptrPager, ptrCallback);
                            }
                        }
                    });
        }
    }

    /**
     * For example, with 3 hot comments the separator position becomes 3 and a blank Comment is
     * added at index 3. Rows 0 to 2 are hot, row 3 is the tip, and regular comments start at row
     * 4. A non-empty next URL selects the "more" tip text and marks more hot comments, which makes
     * the tip clickable when bound.
     */
    private void prepareHotComments(Comments comments) {
        hotParam = new HotCommentParam();
        if (comments.getComments() != null && !comments.getComments().isEmpty()) {
            hotParam.setShowSeparation(true);
            hotParam.setSeparationPosition(comments.getComments().size());
            comments.getComments().add(new Comment());
        }
        if (comments.getPaging()!= null && !TextUtils.isEmpty(comments.getPaging().getNextUrl())) {
            hotParam.setSeparationText(getResources().getString(R.string.hot_comments_tip_enable));
            hotParam.setHasMoreHot(true);
        } else {
            hotParam.setSeparationText(getResources().getString(R.string.hot_comments_tip));
        }
    }

    /**
     * loadFirstPage only means "no hot prefix". The offset still comes from the pager, so this
     * fetches the next regular page.
     */
    @Override
    public void onLoadMore(PtrLayout ptrLayout, final PtrPager ptrPager, final PtrCallback<PtrPageData<Comment>> ptrCallback) {
        loadFirstPage(ptrPager, ptrCallback);
    }

    /**
     * View type 1 is what the adapter reports for the separator position; every other position
     * gets a comment row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Comment> adapter) {
        switch (viewType) {
            case 1: // hotCommentView
                return new RecyclerView.ViewHolder(new HotCommentTipView(getContext())) {};

            default: // commentView
                return new RecyclerView.ViewHolder(new ArticleCommentItemView(getContext())) {};

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, PtrAdapter<Comment> adapter) {
        View bindView = viewHolder.itemView;

        // The tip shows hotParam's text and is tinted and made clickable only when more hot
        // comments exist.
        if (bindView instanceof HotCommentTipView) {
            TextView tipView = ((HotCommentTipView)bindView).getTextView();
            tipView.setText(hotParam.getSeparationText());
            if (hotParam.isHasMoreHot()) {
                tipView.setTextColor(getResources().getColor(R.color.accent));
                tipView.setOnClickListener(this);
            }
        } else if (bindView instanceof ArticleCommentItemView) {
            // Liking requires a logged-in user; without one the click goes to the login route
            // instead.
            final Comment comment = getRealAdapter().getItem(position);
            final ArticleCommentItemView commentView = (ArticleCommentItemView) viewHolder.itemView;
            commentView.bindComment(position, comment, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (LocalConfig.getInstance(getContext()).getUser() == null) {
                        Router.login(getContext());
                    } else {
                        toggleLike(comment);
                    }
                }
            });

            commentView.setTag(position);
            commentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (itemClickListener!= null) {
                        itemClickListener.onItemClick(commentView, position, comment);
                    }
                }
            });
            // The row just above the separator hides its bottom line. For example, with the
            // separator at 3, row 2 has no line.
            commentView.setBottomLineVisibility(isSeparationPosition(position + 1) ? GONE : VISIBLE);
        }
    }


    /**
     * The adapter's view type comes from the separator position, so hotParam must stay in step
     * with the item list.
     */
    @Override
    protected PtrAdapter<Comment> createListAdapter() {
        return new PtrListAdapter(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return isSeparationPosition(position) ? 1 : 0;
            }
        };
    }

    /**
     * Picks unlike or like from the comment's current flag. Local state changes only in onNext,
     * after the server succeeds, and both the first and last match found by indexOf and
     * lastIndexOf are updated. A failure leaves the row unchanged and shows a toast.
     */
    public void toggleLike(final Comment comment) {
        RxSubscriber<BaseResult> RxSubscriber = new RxSubscriber<BaseResult>() {
            @Override
            public void onNext(BaseResult result) {
                List<Comment> serverComments = getRealAdapter().getItems();
                int index = serverComments.indexOf(comment);
                if (index != -1) {
                    toggleLikeAt(serverComments, index);
                }
                int lastIndex = serverComments.lastIndexOf(comment);
                if (lastIndex != -1 && lastIndex != index) {
                    toggleLikeAt(serverComments, lastIndex);
                }
            }

            @Override
            public void onFailure(int httpCode, int errorCode, String message) {
                Logger.error(message);
                ToastUtil.show(getContext(), "失败了呢~请稍后再试~");
            }
        };
        if (comment.isLike()) {
            ApiService.getCommentLikeService(getContext())
                    .unlike(comment.getId())
                    .subscribe(RxSubscriber);
        } else {
            ApiService.getCommentLikeService(getContext())
                    .like(comment.getId())
                    .subscribe(RxSubscriber);
        }
    }

    /**
     * The count follows the new flag. For example, a liked comment with 5 likes becomes unliked
     * with 4, and an unliked one with 5 becomes liked with 6. Only that row is rebound.
     */
    private void toggleLikeAt(final List<Comment> serverComments, int index) {
        Comment toggledComment = serverComments.get(index);
        toggledComment.setLike(!toggledComment.isLike());
        toggledComment.setLikes_count(toggledComment.isLike() ? toggledComment.getLikes_count() + 1 : toggledComment.getLikes_count() - 1);
        getAdapter().notifyItemChanged(index);
    }


    /**
     * Removing a row before the separator moves the separator up one so view types stay aligned.
     * For example, with the separator at 3, removing index 1 puts it at 2. The second match is
     * looked up in the already shortened list. When no data is left, the empty view is shown.
     */
    public void removeComment(final Comment comment) {
        List<Comment> serverComments = getRealAdapter().getItems();
        int index = serverComments.indexOf(comment);
        if (index != -1) {
            serverComments.remove(index);
            if (hotParam != null && index < hotParam.getSeparationPosition()) {
                hotParam.setSeparationPosition(hotParam.getSeparationPosition() - 1);
            }
            getAdapter().notifyItemRemoved(index);
        }
        int lastIndex = serverComments.lastIndexOf(comment);
        if (lastIndex !=-1 && lastIndex != index) {
            serverComments.remove(lastIndex);
            getAdapter().notifyItemRemoved(lastIndex);
        }
        if (!hasData()) {
            updateEmptyView();
        }
    }

    private boolean isSeparationPosition(int position) {
        return hotParam != null && hotParam.isShowSeparation() && position == hotParam.getSeparationPosition();
    }

    /**
     * Same paging as the regular request, plus dataset "top" to ask for hot comments.
     */
    private Map<String, String> buildHotCommentParams(final PtrPager ptrPager) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "" + ptrPager.getOffset());
        params.put("limit", "" + ptrPager.getLimit());
        params.put("dataset", "top");
        return params;
    }

    private void loadFirstPage(PtrPager ptrPager, PtrCallback<PtrPageData<Comment>> ptrCallback) {
        fetchComments(null, ptrPager, ptrCallback);
    }

    /**
     * The regular request sends only offset and limit. CommentPageCallback merges any prefix into
     * the page it returns.
     */
    private void fetchComments(final List<Comment> prefixComments, PtrPager ptrPager, PtrCallback<PtrPageData<Comment>> ptrCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "" + ptrPager.getOffset());
        params.put("limit", "" + ptrPager.getLimit());
        ApiService.getCommentService(getContext())
                .getComments(articleId.getId(), params)
                .subscribe(new CommentPageCallback(prefixComments, ptrCallback));
    }

    public PtrAdapter<Comment> getRealAdapter() {
        return (PtrAdapter<Comment>) getAdapter();
    }

    /**
     * The tip opens the hot comments screen with the article ID under "article". It uses request
     * code 1004, so the result goes to the hosting activity, and the context must be an Activity.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_hot_comment_tip:
                Intent hotIntent = new Intent(getContext(), ArticleHotCommentsActivity.class);
                hotIntent.putExtra("article", articleId);
                ((Activity)getContext()).startActivityForResult(hotIntent, 1004);
                break;
        }
    }

    public void setItemClickListener(ItemClickListener<Comment> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Rebinds only the rows on screen. The start is clamped to 0, and nothing happens when the
     * last visible position is -1, as in an empty list. For example, first 2 and last 7 rebind 6
     * rows from position 2.
     */
    public void refreshVisibleRange() {
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition =  layoutManager.findLastVisibleItemPosition();
        if ( startPosition < 0) {
            startPosition = 0;
        }
        if ( endPosition >= 0) {
            getListAdapter().notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(getContext());
        return layoutManager;
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_comment;
    }

    /**
     * Carries the hot-comment prefix (null on load-more or fallback) and the pager callback for
     * one regular page request.
     */
    class CommentPageCallback extends RxSubscriber<BaseResult<Comments>> {

        private List<Comment> prefixComments;

        private PtrCallback<PtrPageData<Comment>> callback;

        @Override
        public void onNext(BaseResult<Comments> result) {
            onResult(result);
        }

        protected CommentPageCallback(List<Comment> prefix, PtrCallback<PtrPageData<Comment>> ptrCallback) {
            callback = ptrCallback;
            prefixComments = prefix;
        }

        @Override
        protected void onFailure(int httpCode, int errorCode, String message) {
            callback.onFailure(httpCode, message);
        }

        /**
         * After the first page, comments already in the adapter are dropped so shifting offsets do
         * not repeat rows. The prefix is then inserted at index 0, so on a refresh the hot
         * comments and separator come first. hasMore follows whether paging has a non-empty next
         * URL.
         */
        public void onResult(BaseResult<Comments> result) {
            if (result != null) {
                Comments realComments = result.getData();
                if (realComments != null) {
                    List<Comment> comments = realComments.getComments();
                    if (!getPtrPager().isFirstPage()) {
                        comments.removeAll(getListAdapter().getItems());
                    }
                    if (prefixComments!= null && !prefixComments.isEmpty()) {
                        comments.addAll(0, prefixComments);
                    }
                    callback.onSuccess(PtrPageData.of(comments));
                    callback.getPager().setHasMore(realComments.getPaging()!=null && !TextUtils.isEmpty(realComments.getPaging().getNextUrl()));
                    return;
                }
            }
            // With a null result or null data, the page holds only the hot comments fetched before it, if any,
            // and no more pages are expected.
            callback.onSuccess(PtrPageData.of(prefixComments));
            callback.getPager().setHasMore(false);
        }
    }

}
