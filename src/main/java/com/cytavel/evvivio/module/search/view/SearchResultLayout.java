/*
 * Shows search results as one two-column grid list that mixes article posts and products. A
 * refresh first asks for up to two matching posts, then chains into a paged product query, and
 * builds the rows in order: an article title header, those posts, a product title header and the
 * products, or an empty-product marker when there are posts but no products. Load-more appends
 * further product pages to the same shared items list. Callers set the keyword, sort index and
 * isSort before a refresh. When scrollPending is set, the list jumps to the product header 50 ms
 * after a refresh succeeds.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Item;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.post.Posts;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.SkuSourceMapper;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.search.adapter.SearchResultAdapter;
import com.cytavel.evvivio.module.search.adapter.sticky.HeaderClickListener;
import com.cytavel.evvivio.module.search.adapter.sticky.HeaderDecoration;
import com.cytavel.evvivio.module.search.bean.SearchEmptyProductInfo;
import com.cytavel.evvivio.module.search.bean.SearchProductInfo;
import com.cytavel.evvivio.module.search.bean.SearchTitleArticleInfo;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 功能描述：搜索页面的搜索结果视图
 */
public class SearchResultLayout extends DialogListLayout<Object> {

    /**
     * Index into both search_sort_options (request sort value) and sort_title_array (product
     * header title), so the two arrays must line up; resetSortIndex sets it back to 0.
     */
    private int sortIndex;

    /**
     * Sent as the "keyword" parameter of the post request and of every product request.
     */
    private String keyword = "";

    private SearchResultAdapter resultAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Rows built by refresh and extended by load-more; created in createListAdapter and cleared at
     * the start of each refresh, and scrollToProduct searches it for the product header.
     */
    private ArrayList<Object> items;

    /**
     * Both header objects are created once and reused on every refresh, so scrollToProduct's
     * indexOf finds the same instance that was added.
     */
    private SearchTitleArticleInfo articleInfo;
    private SearchProductInfo productInfo;

    /**
     * Runs the delayed ScrollToProductTask; all its pending callbacks are dropped in
     * onDetachedFromWindow.
     */
    private Handler handler;
    private ScrollToProductTask scrollTask;
    public boolean scrollPending;//是否滚动到列表的商品部分
    /**
     * Removed and re-created on each refresh that has products, so only one spacing decoration is
     * attached at a time.
     */
    private SpacingItemDecoration sectionDecoration;//列表之间的间隔
    private LoadingDialog loadingDialog;
    /**
     * When true, a refresh keeps the sticky header state and adapter state instead of resetting
     * them.
     */
    boolean isSort;

    public SearchResultLayout(Context context) {
        super(context);
        initTasks();
    }

    public SearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTasks();
    }

    public SearchResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTasks();
    }

    /**
     * Called by every constructor so handler and scrollTask exist before any refresh can post the
     * scroll.
     */
    private void initTasks() {
        handler = new Handler();
        scrollTask = new ScrollToProductTask();
    }

    /**
     * 显示加载提示
     */
    @Override
    protected void init() {
        // The dialog is built lazily on the first call and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), getResources().getString(
                    R.string.pull_to_refresh_refreshing_label), 500L);
        }
        loadingDialog.show();
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // Returns false for any frame, content and header, declining the pull-to-refresh check.
        return false;
    }

    @Override
    public void onLoadEnd() {
        // Closes the dialog shown by init; both failure callbacks call this after onLoadFailed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Takes effect on the next refresh or load-more request, not on rows already shown.
     */
    public void setProductSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setIsSort(boolean isSort) {
        this.isSort = isSort;
    }

    public void resetSortIndex() {
        sortIndex = 0;
    }

    public void setOnHeaderClickListener(HeaderClickListener itemClickListener) {
        // Requires the layout's list to be a SearchResultStickListView; each call adds one more
        // header touch listener.
        final SearchResultStickListView recyclerView = (SearchResultStickListView) getRecyclerView();
        recyclerView.setOnHeaderClick(itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_result_layout;
    }

    @Override
    protected PtrAdapter<Object> createListAdapter() {
        resultAdapter = new SearchResultAdapter(getContext());
        // items is created together with the adapter, so it stays null until the base class calls
        // this method.
        items = new ArrayList<>();
        return resultAdapter;
    }

    public long getArticleTitleId() {
        return resultAdapter.getArticleTitleId();
    }

    public long getProductTitleId() {
        return resultAdapter.getProductTitleId();
    }

    public int getArticleCount() {
        // Returns the id of the article header, which onRefresh sets to the post total from the
        // server, not the number of posts shown.
        return articleInfo.getId();
    }

    public SearchProductInfo getProductInfo() {
        return productInfo;
    }

    public HeaderDecoration getHeaderDecoration() {
        return ((SearchResultStickListView) getRecyclerView()).getHeaderDecoration();
    }

    public void scrollToProduct() {
        //定位到商品列表第一个item显示区域的距离
        int positionToScroll = items.indexOf(productInfo);
        // Places the product header at the very top of the viewport (offset 0).
        layoutManager.scrollToPositionWithOffset(positionToScroll, 0);
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_content_layout_search_gift;
    }

    @Override
    public void onRefresh(PtrLayout controller, final PtrPager pager, final PtrCallback<PtrPageData<Object>> refreshCallback) {
        // The shared list is emptied first because both requests below rebuild it from scratch.
        items.clear();
        //非搜索结果排序可以重置所有数据
        if (!isSort) {
            final SearchResultStickListView recyclerView = (SearchResultStickListView) getRecyclerView();
            recyclerView.resetHeaders();
            resultAdapter.reset();
        }

        // First request always uses offset 0, limit 2 and the first sort_options value,
        // independent of the pager and sortIndex.
        final HashMap<String, String> map = new HashMap<>();
        map.put("offset", "0");
        map.put("limit", "2");
        map.put("keyword", keyword);
        map.put("sort", getResources().getStringArray(R.array.sort_options)[0]);
        // flatMap handles the posts response, then returns the product request, whose result is
        // what onNext below receives.
        ApiService.getSearchService(getContext()).searchPosts(map)
                .flatMap(new Func1<BaseResult<Posts>, Observable<?>>() {
                    @Override
                    public Observable<?> call(BaseResult<Posts> postsBaseResult) {
                        Posts articles = postsBaseResult.getData();
                        final List<Post> posts = articles.getPosts();
                        // The adapter gets the full post list, even though only up to two posts
                        // become rows.
                        resultAdapter.setPosts(posts);
                        //添加搜索结果标题
                        if (posts != null) {
                            // The article header is added only when at least one post came back;
                            // its id carries the post total.
                            if (posts.size() > 0) {
                                if (articleInfo == null) {
                                    articleInfo = new SearchTitleArticleInfo();
                                }
                                articleInfo.setId(articles.getTotal());
                                items.add(articleInfo);
                            }
                            // Caps the post rows at two: with 5 posts, rows are header, post 0,
                            // post 1; with 2 posts, header plus both.
                            if (posts.size() > 2) {
                                items.add(posts.get(0));
                                items.add(posts.get(1));
                            } else {
                                items.addAll(posts);
                            }
                        }

                        // The product request uses the pager's offset and limit and the currently
                        // selected sort.
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("offset", "" + pager.getOffset());
                        map.put("limit", "" + pager.getLimit());
                        map.put("keyword", keyword);
                        map.put("sort", getResources().getStringArray(R.array.search_sort_options)[sortIndex]);
                        return ApiService.getSearchService(getContext()).searchItems(map);
                    }
                })
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    protected void onFailure(int status, int code, String msg) {
                        onLoadFailed();
                        onLoadEnd();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast is needed because flatMap is typed as Observable<?>.
                        final BaseResult<ItemsMixWrapper> result = (BaseResult<ItemsMixWrapper>) o;
                        final ItemsMixWrapper wrapper = result.getData();
                        final List<ItemMix> itemMixes = wrapper.getItems();
                        ListUtils.prepareItems(itemMixes);
                        resultAdapter.setOnlySelection(wrapper.isOnly_selection());
                        //添加产品列表标题
                        if (itemMixes != null && itemMixes.size() > 0) {
                            // The product header is added only for the first page (pager offset
                            // 0).
                            if (itemMixes.size() > 0 && getPtrPager().getOffset() == 0) {
                                if (productInfo == null) {
                                    productInfo = new SearchProductInfo();
                                }
                                productInfo.setTotal(wrapper.getTotal());
                                productInfo.setSortTitle(getContext().getResources().getStringArray(R.array.sort_title_array)[sortIndex]);
                                productInfo.setSortIndex(sortIndex);
                                items.add(productInfo);
                            }
                            // Drops the previous spacing decoration so decorations do not stack
                            // across refreshes.
                            if (sectionDecoration != null) {
                                final RecyclerView recyclerView = getRecyclerView();
                                recyclerView.removeItemDecoration(sectionDecoration);
                            }
                            // Receives the row count before the first product, e.g. article header
                            // + 2 posts + product header = 4.
                            sectionDecoration = new SpacingItemDecoration(items.size());
                            final RecyclerView recyclerView = getRecyclerView();
                            recyclerView.addItemDecoration(sectionDecoration);
                            items.addAll(itemMixes);
                        } else if (items.size() > 0) {
                            items.add(new SearchEmptyProductInfo());
                        }
                        // The whole rebuilt list is handed over as the refreshed page.
                        getRefreshCallback().onSuccess(PtrPageData.of(items));
                        if (wrapper != null) {
                            // More pages exist only when paging info is present and its next URL
                            // is non-empty.
                            getPtrPager().setHasMore((wrapper.getPaging() != null) && !TextUtils.isEmpty(wrapper.getPaging().getNextUrl()));
                        }
                        if (scrollPending) {
                            // The scroll is posted 50 ms after the data is handed to the adapter;
                            // the task clears scrollPending when it runs.
                            handler.postDelayed(scrollTask, 50);
                        }
                    }
                });
    }


    @Override
    public void onLoadMore(PtrLayout controller, final PtrPager pager, final PtrCallback<PtrPageData<Object>> loadMoreCallback) {
        // Uses the same parameters as the second refresh request, with the pager's current offset.
        final HashMap<String, String> map = new HashMap<>();
        map.put("offset", "" + pager.getOffset());
        map.put("limit", "" + pager.getLimit());
        map.put("keyword", keyword);
        map.put("sort", getResources().getStringArray(R.array.search_sort_options)[sortIndex]);
        ApiService.getSearchService(getContext()).searchItems(map).subscribe(new LoadMoreSubscriber());
    }

    /**
     * Handles one load-more response; it shares the outer items list and pager.
     */
    class LoadMoreSubscriber extends RxSubscriber {
        @Override
        public void onNext(Object o) {
            final BaseResult<ItemsMixWrapper> result = (BaseResult<ItemsMixWrapper>) o;
            handleLoadMore(result);
        }

        @Override
        protected void onFailure(int status, int code, String msg) {
            onLoadFailed();
            onLoadEnd();
        }

        /**
         * Appends the new products to items so positions stay consistent for scrollToProduct,
         * while the callback receives only this page's rows.
         */
        public void handleLoadMore(BaseResult<ItemsMixWrapper> result) {
            final ItemsMixWrapper wrapper = result.getData();
            final List<ItemMix> itemMixes = wrapper.getItems();
            ListUtils.prepareItems(itemMixes);
            if (itemMixes != null) {
                items.addAll(itemMixes);
                // A separate list holds only this page, so the callback does not get rows that are
                // already shown.
                List pageItems = new ArrayList<>();
                pageItems.addAll(itemMixes);
                getLoadMoreCallback().onSuccess(PtrPageData.of(pageItems));
            }
            // Unlike the refresh path, wrapper is not checked for null here.
            getPtrPager().setHasMore((wrapper.getPaging() != null) &&
                    !TextUtils.isEmpty(wrapper.getPaging().getNextUrl()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Object> adapter) {
        // View creation and binding are passed straight to SearchResultAdapter, which decides the
        // row types.
        return resultAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, PtrAdapter<Object> adapter) {
        resultAdapter.onBindViewHolder(viewHolder, position);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // Two columns; the span lookup below decides which rows take one column or both.
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 12 and 13 take one column, so two of them share a row; every other
                // type spans both columns.
                return resultAdapter.getItemViewType(position) != 12 && resultAdapter.getItemViewType(position) != 13 ? 2 : 1;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only completely visible rows count toward impressions.
                int start = layoutManager.findFirstCompletelyVisibleItemPosition();
                int end = layoutManager.findLastCompletelyVisibleItemPosition();
                // The layout manager returns -1 when no row is completely visible, for example
                // while the list is empty.
                if (start == -1 || end == -1) return;
                for (int i = start; i <= end; i++) {
                    // Reads from the list adapter's items, which are the rows actually bound at
                    // these positions.
                    Object object = getListAdapter().getItems().get(i);
                    if (object instanceof Post) {
                        // The selected flag marks a post as already reported, so later scrolls
                        // past it send no second impression.
                        if (!((Post) object).isSelected()) {
                            ((Post) object).setSelected(true);
                            BiEventBuilder.
                                    impressionEvent(getContext(), "post_impression").
                                    setPostId(((Post) object).getId()).
                                    commit();
                            AdMonitor2.reportPost(getContext(), ((Post) object).getAd_monitors());
                        }
                    } else if (object instanceof Item) {
                        if (!((Item) object).isSelected()) {
                            ((Item) object).setIsSelected(true);
                            // Self products report merchant id with "shop" as source and skip the
                            // ad monitor; other items map their purchase type to a source and also
                            // report ad monitors.
                            if (((Item) object).isSearchSelfProduct()) {
                                BiEventBuilder.
                                        impressionEvent(getContext(), "sku_impression").
                                        setSkuId(((Item) object).getId()).
                                        setSkuType("by_examplestore").
                                        setSkuSource("shop").
                                        setMerchantId(String.valueOf(((Item) object).getMerchant_id())).
                                        commit();
                            } else {
                                BiEventBuilder.
                                        impressionEvent(getContext(), "sku_impression").
                                        setSkuId(((Item) object).getId()).
                                        setSkuType("by_third").
                                        setSkuSource(SkuSourceMapper.fromPurchaseType(((Item) object).getPurchase_type())).
                                        commit();
                                AdMonitor2.reportItem(getContext(), ((Item) object).getAd_monitors());
                            }
                        }
                    }
                }
            }
        });

        return layoutManager;
    }

    /**
     * 当商品标题的排序状态发生切换
     *
     * @param isSelected if the sort panel opening
     */
    public void updateProductSelection(boolean isSelected) {
        // Needs productInfo to exist already, which happens only after a refresh with products;
        // the whole list is redrawn to update the header.
        productInfo.setSortOpened(isSelected);
        getListAdapter().notifyDataSetChanged();
    }

    /**
     * Scrolls to the product header, then clears scrollPending so later refreshes do not scroll
     * unless it is set again.
     */
    class ScrollToProductTask implements Runnable {
        @Override
        public void run() {
            scrollToProduct();
            scrollPending = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending scroll so it cannot run after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }
}
