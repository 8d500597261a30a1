package com.cytavel.evvivio.module.article.topic.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.TopicArticle;
import com.cytavel.evvivio.bean.TopicPosts;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.module.base.card.postItemView.PostItemView;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.post.controller.SimplePostController;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The posts of one topic. The topic's title goes to the listener with the first page; a tapped
 * post opens with the topic's posts for next/previous.
 */
public class TopicArticleListLayout extends DialogBaseListLayout<Post> {

    private String collectionId;
    private TopicArticle topic;
    private ArticleListListener listener;
    private LoadingDialog loadingDialog;

    public TopicArticleListLayout(Context context) {
        super(context);
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setArticleListInterface(ArticleListListener listener) {
        this.listener = listener;
    }

    /**
     * Null until the first page has loaded.
     */
    public ShareBean getShareBean() {
        return topic == null ? null : new ShareBean(topic.getTitle(), topic.getCover_image_url(), topic.getTitle(), null);
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Post>> callback) {
        requestPage(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Post>> callback) {
        requestPage(pager, callback);
    }

    private void requestPage(final PtrPager pager, final PtrCallback<PtrPageData<Post>> callback) {
        ApiService.getInstance(getContext()).getTopicPosts(collectionId, buildListParams(pager)).subscribe(new RxSubscriber<BaseResult<TopicPosts>>() {
            @Override
            public void onNext(BaseResult<TopicPosts> result) {
                TopicPosts data = result.getData();
                if (pager.isFirstPage() && data.getCollection() != null) {
                    topic = data.getCollection();
                    if (listener != null) {
                        listener.onTitleReceived(topic.getTitle());
                    }
                }
                callback.onSuccess(PtrPageData.of(data.getPosts()));
                pager.setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Post> adapter) {
        return new PostHolder(new PostItemView(getContext(), true, true));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Post> adapter) {
        ((PostItemView) holder.itemView).setContentData(adapter.getItem(position));
    }

    @Override
    protected void init() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public interface ArticleListListener {
        void onTitleReceived(String title);
    }

    private class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PostHolder(PostItemView itemView) {
            super(itemView);
            itemView.setItemClickListener(this);
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            Post post = ((PostItemView) itemView).getData();
            SimplePostController.getInstance().setCurrentListWithPosition(getListAdapter().getItems(), getListAdapter().getItems().indexOf(post));
            Router.post(v.getContext(), post.getId(), "param_post_list_type_simple");
        }
    }
}
