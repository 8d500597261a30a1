/*
 * Shows a paged list of an article's comments inside a dialog-style pull-to-refresh layout. Each
 * comment can be liked, unliked, removed or tapped. Setting the article id starts an automatic
 * refresh. Refresh and load-more both run loadComments, whose CommentsCallback passes each page
 * and a has-more flag back to the pager callback. A loading dialog is shown from init and
 * dismissed in onLoadEnd. A like toggle calls the comment service and, on success, flips the
 * item's local like state and count and redraws only that row.
 */
package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.comment.Comments;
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
import com.cytavel.evvivio.view.SimpleMessageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社区热门评论列表
 */
public class ArticleHotCommentListView extends DialogBaseListLayout<Comment> {

    /**
     * Must be set through setArticleId before any load, because loadComments reads its id without
     * a null check.
     */
    private Id articleId;
    /**
     * Created on the first init call and reused afterwards, so a later init shows the same dialog
     * again.
     */
    private LoadingDialog loadingView;
    /**
     * Optional; when null, tapping a row does nothing beyond event tracking.
     */
    private ItemClickListener<Comment> itemClickListener;

    public ArticleHotCommentListView(Context context) {
        super(context);
    }

    public ArticleHotCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleHotCommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        if (loadingView == null) {
            loadingView = new LoadingDialog(getContext(), getResources().getString(R.string.loading_comment_data), 500L);
        }
        loadingView.show();
    }

    @Override
    protected void onLoadEnd() {
        // Relies on init having run first, because loadingView is only created there.
        loadingView.dismiss();
    }

    public void setArticleId(Id articleId) {
        // Stored before autoRefresh so that the refresh it triggers requests this article's
        // comments.
        this.articleId = articleId;
        super.autoRefresh();
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Comment>> callback) {
        // Refresh and load-more differ only in the pager state they pass, so both share one
        // request path.
        loadComments(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Comment>> callback) {
        loadComments(pager, callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, final PtrAdapter<Comment> adapter) {
        return new RecyclerView.ViewHolder(new ArticleCommentItemView(getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final PtrAdapter<Comment> adapter) {
        final ArticleCommentItemView commentView = (ArticleCommentItemView) holder.itemView;
        final Comment comment = getRealAdapter().getItem(position);
        commentView.bindComment(position, comment, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Liking needs a signed-in user; without one, the tap opens the login screen and
                // no request is sent.
                if (LocalConfig.getInstance(getContext()).getUser() == null) {
                    Router.login(getContext());
                } else {
                    toggleLike(comment);
                }
            }
        });
        commentView.setTag(Integer.valueOf(position));
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (itemClickListener != null) {
                    // The index is looked up at tap time instead of using the bound position, so
                    // it stays correct after rows are removed; it is -1 if the comment has left
                    // the list.
                    itemClickListener.onItemClick(commentView, getRealAdapter().getItems().indexOf(comment), comment);
                }
            }
        });
    }

    /**
     * 赞/不赞
     *
     * @param comment
     */
    @SuppressWarnings("unchecked")
    public void toggleLike(final Comment comment) {
        RxSubscriber subscriber = new RxSubscriber() {
            @Override
            public void onNext(Object response) {
                BaseResult<Object> tBaseResult = (BaseResult<Object>) response;
                onLikeToggled(tBaseResult);
            }

            public void onLikeToggled(BaseResult<Object> tBaseResult) {
                List<Comment> comments = getRealAdapter().getItems();
                // The comment is searched again on success because the list may have been
                // refreshed or changed while the request ran; if it is gone, nothing is updated.
                int position = comments.indexOf(comment);
                if (position != -1) {
                    updateLikeState(comments, position);
                }
            }

            @Override
            public void onFailure(int code, int subCode, String message) {
                Logger.error(message);
                ToastUtil.show(getContext(), "失败了呢~请稍后再试~");
            }
        };

        // The current local state picks the call: a liked comment is unliked and an unliked one is
        // liked. The local state is only flipped after the server answers.
        if (comment.isLike()) {
            ApiService.getCommentService(getContext()).unlikeComment(comment.getId()).subscribe(subscriber);
        } else {
            ApiService.getCommentService(getContext()).likeComment(comment.getId()).subscribe(subscriber);
        }
    }

    /**
     * 更新是否点赞此时此刻
     *
     * @param comments
     * @param position
     */
    private void updateLikeState(List<Comment> comments, int position) {
        Comment comment = comments.get(position);
        // 点赞状态、点赞数
        comment.setLike(!comment.isLike());
        // isLike is read after the flip, so an unliked comment with 5 likes becomes liked with 6,
        // and toggling it back gives 5.
        comment.setLikes_count(comment.isLike() ? comment.getLikes_count() + 1 : comment.getLikes_count() - 1);
        // Only the changed row is rebound, not the whole list.
        getAdapter().notifyItemChanged(position);
    }

    public void removeComment(Comment comment) {
        List<Comment> comments = getRealAdapter().getItems();
        // Removing a comment that is not in the list does nothing; a found one is taken out of the
        // adapter's own list and its removal is signalled at that index.
        int position = comments.indexOf(comment);
        if (position != -1) {
            comments.remove(position);
            getAdapter().notifyItemRemoved(position);
        }
    }

    private void loadComments(PtrPager pager, final PtrCallback<PtrPageData<Comment>> callback) {
        HashMap<String, String> param = new HashMap<>();
        // Offset and limit come from the pager, so the same method serves the first page on
        // refresh and every later page on load-more.
        param.put("offset", "" + pager.getOffset());
        param.put("limit", "" + pager.getLimit());
        param.put("dataset", "all");
        ApiService.getArticleCommentService(getContext()).getComments(articleId.getId(), param).subscribe(new CommentsCallback(callback));
    }

    /* 评论请求回调 */
    class CommentsCallback extends RxSubscriber {

        /**
         * The pager-side callback that receives either the loaded page or the failure.
         */
        private PtrCallback<PtrPageData<Comment>> listener;

        protected CommentsCallback(PtrCallback<PtrPageData<Comment>> listener) {
            this.listener = listener;
        }

        @Override
        protected void onFailure(int code, int subCode, String message) {
            // Failures go to the pager callback with the sub code dropped.
            listener.onFailure(code, message);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onNext(Object response) {
            BaseResult<Comments> comments = (BaseResult<Comments>) response;
            onCommentsLoaded(comments);
        }

        public void onCommentsLoaded(BaseResult<Comments> commentsResult) {
            // With a null result or null data, an empty page is reported and no more pages are expected.
            if (commentsResult != null) {
                Comments comments = commentsResult.getData();
                if (comments != null) {
                    listener.onSuccess(PtrPageData.of(comments.getComments()));
                    // More pages are expected only when the response carries paging with a
                    // non-empty next URL; a page without a next URL ends load-more.
                    listener.getPager().setHasMore(comments.getPaging() != null && !TextUtils.isEmpty(comments.getPaging().getNextUrl()));
                    return;
                }
            }
            listener.onSuccess(PtrPageData.of(new ArrayList<Comment>()));
            listener.getPager().setHasMore(false);
        }
    }

    /**
     * 获取真实适配器
     */
    public PtrAdapter<Comment> getRealAdapter() {
        // The list's adapter is assumed to be a PtrAdapter of comments, and every item lookup in
        // this class goes through this cast.
        return (PtrAdapter<Comment>) getAdapter();
    }

    public void setItemClickListener(ItemClickListener<Comment> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected ViewGroup createNetErrorView() {
        // Returned to the base layout as the view for network errors, with a fixed message and
        // picture.
        SimpleMessageView netErrorView = new SimpleMessageView(getContext());
        netErrorView.setMessage(R.string.holder_note_network_error);
        netErrorView.setDrawable(R.drawable.ic_holder_network_error);
        return netErrorView;
    }
}
