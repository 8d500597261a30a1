/*
 * Supplies one topic's posts to the paged list base class. requestPage fetches a page of the
 * collection by its id with the base's paging params, and getPageItems and getPaging pull the
 * posts and the paging out of each result. onPageLoaded keeps the collection that came with the
 * first page, which getShareBean and the listener read. requestPage reads collectionId each time
 * it runs, so setCollectionId has to be called before the base requests a page.
 */
package com.cytavel.evvivio.module.article.topic.view;

import android.content.Context;
import android.view.View;

import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.TopicArticle;
import com.cytavel.evvivio.bean.TopicPosts;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.module.base.ptrlist.view.PagedListLayout;
import com.cytavel.evvivio.module.post.controller.SimplePostController;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The posts of one topic. The topic's title goes to the listener with the first page; a tapped
 * post opens with the topic's posts for next/previous.
 */
public class TopicArticleListLayout extends PagedListLayout<Post, TopicPosts> {

    private String collectionId;
    /**
     * Set only from a first page that carried a collection; later pages never replace it.
     */
    private TopicArticle topic;
    /**
     * Optional: when null, the title is simply not reported.
     */
    private ArticleListListener listener;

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
    protected Observable<BaseResult<TopicPosts>> requestPage(Map<String, String> params) {
        return ApiService.getInstance(getContext()).getTopicPosts(collectionId, params);
    }

    @Override
    protected void onPageLoaded(PtrPager pager, TopicPosts data) {
        // A first page without a collection leaves any earlier topic and title in place.
        if (pager.isFirstPage() && data.getCollection() != null) {
            topic = data.getCollection();
            if (listener != null) {
                listener.onTitleReceived(topic.getTitle());
            }
        }
    }

    @Override
    protected List<Post> getPageItems(TopicPosts data) {
        return data.getPosts();
    }

    @Override
    protected Paging getPaging(TopicPosts data) {
        return data.getPaging();
    }

    @Override
    protected boolean showAuthor() {
        return true;
    }

    @Override
    protected void onPostClick(View v, Post post) {
        // Hands the controller the whole loaded list and the tapped post's place in it, so the
        // post page can step to its neighbours; e.g. tapping the third loaded post passes index 2
        // (indexOf gives the first equal item).
        SimplePostController.getInstance().setCurrentListWithPosition(getListAdapter().getItems(), getListAdapter().getItems().indexOf(post));
        Router.post(v.getContext(), post.getId(), "param_post_list_type_simple");
    }

    public interface ArticleListListener {
        void onTitleReceived(String title);
    }
}
