/*
 * Paged list of posts that match a keyword, built on DialogBaseListLayout. The pull gesture never
 * refreshes. Refresh and load-more send the same searchPosts query, built from the pager's offset
 * and limit, the keyword and the first sort option. ArticleSubscriber hands each page to the list
 * callback and sets whether more pages exist. A shared loading dialog is shown in init and
 * dismissed in onLoadEnd. A scroll listener reports each visible post's impression, using the
 * post's selected flag to skip posts already reported.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.post.Posts;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.category.decoration.DividerItemDecoration;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.search.adapter.holder.SearchArticleViewHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchArticleListLayout extends DialogBaseListLayout<Post> {

    /**
     * Stays "" until setChannelId receives a non-empty value; empty input keeps the previous
     * keyword.
     */
    private String keyword = "";
    private LoadingDialog loadingDialog;

    private ArrayList<Integer> channelIds = new ArrayList<>();

    public SearchArticleListLayout(Context context) {
        super(context);
    }

    public SearchArticleListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchArticleListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pulling down never starts a refresh; loading comes from the page's own refresh calls and
     * load-more.
     */
    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    /**
     * Despite its name, this sets the search keyword; null or empty input is ignored.
     */
    public void setChannelId(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
        }
    }


    /**
     * Numbers are sent as strings, e.g. offset 0 and limit 20 become "0" and "20"; sort is element
     * 0 of the sort_options array.
     */
    @Override
    public void onRefresh(PtrLayout ptr, PtrPager pager, PtrCallback<PtrPageData<Post>> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", "" + pager.getOffset());
        params.put("limit", "" + pager.getLimit());
        params.put("keyword", keyword);
        params.put("sort", getResources().getStringArray(R.array.sort_options)[0]);
        ApiService.getPostService(getContext()).searchPosts(params).subscribe(new ArticleSubscriber(callback));
    }

    /**
     * Uses the same query as onRefresh; only the pager's offset differs between pages.
     */
    @Override
    public void onLoadMore(PtrLayout ptr, PtrPager pager, PtrCallback<PtrPageData<Post>> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", "" + pager.getOffset());
        params.put("limit", "" + pager.getLimit());
        params.put("keyword", keyword);
        params.put("sort", getResources().getStringArray(R.array.sort_options)[0]);
        ApiService.getPostService(getContext()).searchPosts(params).subscribe(new ArticleSubscriber(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Post> adapter) {
        // Inflating with a null parent means the layout params from the item's root XML are not
        // applied.
        return new SearchArticleViewHolder(View.inflate(getContext(), R.layout.item_search_result_article, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Post> adapter) {
        // The holder gets the item and the full item list; other holder types are left unbound.
        if (holder instanceof SearchArticleViewHolder) {
            ((SearchArticleViewHolder) holder).bind(position, getListAdapter().getItem(position), (ArrayList) getListAdapter().getItems());
            ((SearchArticleViewHolder) holder).afterBind();
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView list) {
        // The listener and the layout manager share this instance, so the visible range read on
        // scroll matches what the list shows.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The positions are NO_POSITION when nothing is laid out, such as an empty list,
                // and then nothing is reported.
                if (firstVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION) {
                    // The range is inclusive: with first 2 and last 5, posts 2, 3, 4 and 5 are
                    // checked, and any post already marked selected is skipped, so each post
                    // object is reported once.
                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        Post item = getListAdapter().getItem(i);
                        if (!item.isSelected()) {
                            item.setSelected(true);
                            BiEventBuilder.createImpressionEvent(getContext(), "post_impression")
                                    .setPostId(item.getId())
                                    .commit();
                            AdMonitor2.reportImpression(SearchArticleListLayout.this.getContext(), item.getAd_monitors());
                        }
                    }
                }
            }
        });
        // Spaces items with a transparent divider decoration.
        list.addItemDecoration(new DividerItemDecoration(getContext(), 5, R.color.transparent, 0));
        return layoutManager;
    }

    @Override
    protected void init() {
        // One dialog is created lazily and then reused, so repeated init calls show the same
        // instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(),
                    getResources().getString(R.string.pull_to_refresh_refreshing_label), 500L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        // Relies on init having created the dialog before any load ends.
        loadingDialog.dismiss();
    }

    /**
     * Turns a searchPosts response into a page for the list callback and updates the pager's
     * more-pages flag.
     */
    class ArticleSubscriber extends RxSubscriber {

        private PtrCallback<PtrPageData<Post>> callback;

        protected ArticleSubscriber(PtrCallback<PtrPageData<Post>> callback) {
            this.callback = callback;
        }

        public void handleResult(BaseResult<Posts> result) {
            // A null result leaves the callback uncalled. A page without data or a post list
            // completes as an empty page.
            if (result != null) {
                Posts posts = result.getData();
                if (posts != null && posts.getPosts() != null) {
                    callback.onSuccess(PtrPageData.of(posts.getPosts()));
                    // More pages exist only when paging is present and its next URL is non-empty;
                    // a next URL of "" ends paging.
                    getPtrPager().setHasMore(posts.getPaging() != null
                            && !TextUtils.isEmpty(posts.getPaging().getNextUrl()));
                } else {
                    callback.onSuccess(PtrPageData.of(new ArrayList<Post>()));
                    getPtrPager().setHasMore(false);
                }
            }
        }

        @Override
        protected void onFailure(int code, int subCode, String msg) {
            // Only the code and message are passed on; subCode is dropped.
            callback.onFailure(code, msg);
        }

        @Override
        public void onNext(Object baseResult) {
            // The payload is cast unchecked to the posts result type.
            handleResult((BaseResult<Posts>) baseResult);
        }
    }
}
