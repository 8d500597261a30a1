/*
 * Loads a list page by page for subclasses that give the request, the items of a reply and its
 * paging. Refresh and load-more both go through loadPage, which builds the params from the pager,
 * subscribes to requestPage and, on a reply, calls onPageLoaded, hands the items to the callback
 * and then sets whether a next page exists. Every row is a PostItemView bound by casting the item
 * to Post, so items must be Posts unless a subclass makes its own rows. init shows the loading
 * dialog and onLoadEnd dismisses it.
 */
package com.cytavel.evvivio.module.base.ptrlist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.card.postItemView.PostItemView;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * A list whose pages (offset and limit) come from one request, with a loading dialog over its
 * first load; more pages follow while a page's paging names a next one. Its rows are posts, and a
 * tapped post goes to onPostClick; lists of other items make their own rows.
 */
public abstract class PagedListLayout<T, D> extends DialogBaseListLayout<T> {

    /**
     * Created lazily in init and reused, so a later init shows the same dialog again.
     */
    private LoadingDialog loadingDialog;

    public PagedListLayout(Context context) {
        super(context);
    }

    /**
     * The reply data D from this request is what getPageItems, getPaging and onPageLoaded all
     * receive.
     */
    protected abstract Observable<BaseResult<D>> requestPage(Map<String, String> params);

    protected abstract List<T> getPageItems(D data);

    /**
     * Null when the reply holds the whole list at once.
     */
    protected abstract Paging getPaging(D data);

    /**
     * Each reply, before its items are shown.
     */
    protected void onPageLoaded(PtrPager pager, D data) {
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<T>> callback) {
        // Refresh and load-more share one path; only the pager's state tells the two apart in the
        // params.
        loadPage(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<T>> callback) {
        loadPage(pager, callback);
    }

    private void loadPage(final PtrPager pager, final PtrCallback<PtrPageData<T>> callback) {
        requestPage(buildListParams(pager)).subscribe(new RxSubscriber<BaseResult<D>>() {
            @Override
            public void onNext(BaseResult<D> result) {
                // Runs before the callback, so a subclass sees each reply before its items reach
                // the adapter.
                onPageLoaded(pager, result.getData());
                callback.onSuccess(PtrPageData.of(getPageItems(result.getData())));
                Paging paging = getPaging(result.getData());
                // hasMore is true only with a paging whose next URL is non-empty; a null paging,
                // or an empty next URL, ends the list after this page.
                pager.setHasMore(paging != null && !TextUtils.isEmpty(paging.getNextUrl()));
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                // Only the HTTP code and message reach the callback; the server's errorCode is not
                // passed on.
                callback.onFailure(code, message);
            }
        });
    }

    protected boolean showAuthor() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<T> adapter) {
        // Each holder gets a fresh PostItemView; the author is shown only when a subclass
        // overrides showAuthor.
        return new PostHolder(new PostItemView(getContext(), showAuthor(), true));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<T> adapter) {
        ((PostItemView) holder.itemView).setContentData((Post) adapter.getItem(position));
    }

    /**
     * Opens the post alone, without next/previous.
     */
    protected void onPostClick(View v, Post post) {
        Router.post(v.getContext(), post.getId());
    }

    @Override
    protected void init() {
        // Reused across calls so repeated inits never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        // The null check makes onLoadEnd a no-op when init never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PostHolder(PostItemView itemView) {
            super(itemView);
            // The holder listens to its own item view, so a click reads the post currently bound
            // to that view rather than a position.
            itemView.setItemClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click is reported to the tracing agent before the post is opened.
            NBSEventTrace.onClickEvent(v);
            onPostClick(v, ((PostItemView) itemView).getData());
        }
    }
}
