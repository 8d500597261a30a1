/*
 * Paged list of all topic collections, with a loading dialog and impression logging.
 * Pull-to-refresh and load-more both go through requestPage, which asks ApiService for the page
 * described by the PtrPager and hands the collections to the PtrCallback. On a first page the
 * impression tracker is reset. On later pages, items already in the adapter are dropped before
 * appending. The pager's hasMore flag follows whether the response carries a next URL. The
 * ImpressionTracker listens to list scrolling and sends a collection_impression event with each
 * reported item's id and title.
 */
package com.cytavel.evvivio.module.article.topic.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.TopicArticle;
import com.cytavel.evvivio.bean.TopicArticles;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.article.topic.holder.TopicArticleViewHolder;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ImpressionTracker;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.util.List;

public class TopicAllLayout extends DialogBaseListLayout<TopicArticle> {

    private LoadingDialog progressDialog;
    private ImpressionTracker<TopicArticle> impressionTracker;

    public TopicAllLayout(Context context) {
        super(context);
        initTracker();
    }

    public TopicAllLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTracker();
    }

    public TopicAllLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTracker();
    }

    /**
     * Every constructor calls this, so the tracker exists before any page loads. It reads items
     * from the same adapter the list fills.
     */
    private void initTracker() {
        impressionTracker = new ImpressionTracker<>(getListAdapter(), new ImpressionTracker.ImpressionCallback<TopicArticle>() {
            @Override
            public void onImpression(int pos, TopicArticle item) {
                BiEventBuilder.create(getContext(), "collection_impression")
                        .setCollectionsId(item.getId())
                        .setCollectionName(item.getTitle())
                        .commit();
            }
        });
        getRecyclerView().addOnScrollListener(impressionTracker);
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<TopicArticle>> callback) {
        requestPage(ptrPager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<TopicArticle>> callback) {
        requestPage(ptrPager, callback);
    }

    /**
     * Refresh and load-more share this path. The two are told apart only by ptrPager.isFirstPage()
     * in handleResult.
     */
    private void requestPage(final PtrPager ptrPager, final PtrCallback<PtrPageData<TopicArticle>> callback) {
        ApiService.getInstance(getContext()).request(buildListParams(ptrPager)).subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                // The subscriber delivers Object, so the response is cast unchecked to a
                // TopicArticles result.
                BaseResult<TopicArticles> result = (BaseResult) o;
                handleResult(result);
            }

            @Override
            protected void onFailure(int resultCode, int errorCode, String msg) {
                // errorCode is not passed on; the callback gets only resultCode and the message.
                callback.onFailure(resultCode, msg);
            }

            public void handleResult(final BaseResult<TopicArticles> result) {
                List<TopicArticle> articleList = result.getData().getCollections();
                // A first page starts the list over, so the tracker's record of reported items is
                // reset with it.
                if (ptrPager.isFirstPage()) {
                    impressionTracker.reset();
                } else {
                    // removeAll relies on TopicArticle equality. If page two returns A, B, C and B
                    // is already shown, only A and C are appended.
                    articleList.removeAll(getListAdapter().getItems());
                }

                callback.onSuccess(PtrPageData.of(articleList));
                // An empty or null next URL ends paging.
                ptrPager.setHasMore(!TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<TopicArticle> adapter) {
        return TopicArticleViewHolder.create(getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, PtrAdapter<TopicArticle> adapter) {
        // Guards the cast so a holder of another type is left unbound instead of failing.
        if (holder instanceof TopicArticleViewHolder) {
            ((TopicArticleViewHolder) holder).bind(position, adapter.getItem(position));
        }
    }

    /**
     * The dialog is created once and shown again on later calls; onLoadEnd dismisses the same
     * instance.
     */
    @Override
    protected void init() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext(), "", 80L);
        }
        progressDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
