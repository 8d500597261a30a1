/*
 * Supplies PagedListLayout with the request, the items and the paging info of one tag's posts. The
 * base class passes in the paging params, and this class adds the sort. Set setChannelId and the
 * sort index before the first load. After changing the sort, call refresh so that the list reloads
 * from the first page.
 */
package com.cytavel.evvivio.module.article.channel.view;

import android.content.Context;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.post.Posts;
import com.cytavel.evvivio.module.base.ptrlist.view.PagedListLayout;
import com.cytavel.evvivio.module.post.controller.SimplePostController;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The posts of one tag, in the sort picked (an index into R.array.sort_options). A tapped post
 * opens with the tag's posts for next/previous.
 */
public class ChannelAdapter extends PagedListLayout<Post, Posts> {

    private String channelId;
    /**
     * Defaults to 0, which is the first entry of R.array.sort_options.
     */
    private int sortIndex;

    public ChannelAdapter(Context context) {
        super(context);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getCurrentSortIndex() {
        return sortIndex;
    }

    public void setSeletSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * The first page again, in the current sort.
     */
    public void refresh() {
        // Goes through forceRefresh, so a new sort picked with setSeletSortIndex takes effect from
        // page one.
        forceRefresh();
    }

    @Override
    protected Observable<BaseResult<Posts>> requestPage(Map<String, String> params) {
        // The index is read again for every page, so all pages use the same sort until it changes.
        // It must be a valid index into the array.
        params.put("sort", getResources().getStringArray(R.array.sort_options)[sortIndex]);
        return ApiService.getChannelService(getContext()).getChannelPosts(channelId, params);
    }

    @Override
    protected List<Post> getPageItems(Posts data) {
        return data.getPosts();
    }

    @Override
    protected Paging getPaging(Posts data) {
        return data.getPaging();
    }

    @Override
    protected boolean showAuthor() {
        return true;
    }

    @Override
    protected void onPostClick(View v, Post post) {
        // The loaded list and the tapped post's position are stored before routing, so the post
        // screen opened as the simple list type can step next and previous through them.
        SimplePostController.getInstance().setCurrentListWithPosition(getListAdapter().getItems(), getListAdapter().getItems().indexOf(post));
        Router.post(v.getContext(), post.getId(), "param_post_list_type_simple");
    }
}
