/*
 * Shows product search results for a query passed in the intent, loaded page by page and able to
 * be re-sorted. Each load makes two requests: the first returns response headers from which a
 * token is read out of a cookie, and the second is the search itself with page, sort keyword,
 * query and token. The isLoading flag is set before the first request and cleared on every success
 * and failure path, and onStart, onLoadMore and onSortChanged all skip while it is set. Results
 * accumulate in items, which the adapter reads directly, and tapping a row opens the item's detail
 * through the trade ItemService.
 */
package com.cytavel.evvivio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.evvivio.adapter.SearchResultAdapter;
import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.TBSearch;
import com.cytavel.evvivio.bean.TBSearchItem;
import com.cytavel.evvivio.bean.share.TaokeParamsPro;
import com.cytavel.evvivio.network.TaobaoSearchRequest;
import com.cytavel.evvivio.network.base.RequestFactory;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.util.SearchParamsBuilder;
import com.cytavel.evvivio.view.LoadingViewBuilder;
import com.cytavel.evvivio.view.TBSearchSortView;
import com.cytavel.evvivio.view.TBSearchSortView.OnSortClickListener;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshListView;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class TaobaoSearchActivity extends RetrofitBaseActivity implements AdapterView.OnItemClickListener,
        OnSortClickListener, OnLastItemVisibleListener {

    private TBSearchSortView sortView;
    private PullToRefreshListView listView;
    private View loadingView;
    private SearchResultAdapter resultAdapter;

    /**
     * Sort keyword from the sort view; null until a sort is chosen.
     */
    private String keyword;
    private String query = "";
    /**
     * Cleared only when a result reports zero total pages; a sort change sets it again.
     */
    private boolean hasMore = true;
    /**
     * Backs the adapter, so it is cleared and extended in place rather than replaced.
     */
    private List<TBSearchItem> items = new ArrayList<TBSearchItem>();
    /**
     * Static, so it is fetched from the SDK once and shared by every instance of this activity.
     */
    private static ItemService itemService;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_search);

        getSupportActionBar().setTitle("淘宝搜索结果");

        // Replaces the empty default and is null if the extra is missing.
        query = getIntent().getStringExtra("query");

        initViews();
        if (itemService == null) {
            itemService = AlibabaSDK.getService(ItemService.class);
        }
    }

    private void initViews() {
        sortView = (TBSearchSortView) findViewById(R.id.tb_search_sort_view);
        sortView.setOnClickSortListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.list_content);
        // Pull gestures are off, and paging comes only from the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);

        loadingView = LoadingViewBuilder.create(1).build(this, (ViewGroup) findViewById(R.id.rl_content));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start moves on one page and loads it, including a return from the item detail
        // page, unless a load is running or the result reported no pages.
        if (hasMore && !isLoading()) {
            page++;
            loadSearchPage();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private void loadSearchPage() {
        // Set before either request, so overlapping triggers are ignored until a callback clears
        // it.
        setLoading(true);
        loadingView.setVisibility(View.VISIBLE);
        // The search request needs the token from the _m_h5_tk cookie, so fetch that first
        ActivityCallback callback = new ActivityCallback(this) {

            @Override
            public void success(Object o, Response response) {
                onCookieResult((ApiObject) o, response);
            }

            public void onCookieResult(ApiObject result, Response response) {
                List<Header> headers = response.getHeaders();
                String token = "";
                // Every header is scanned; if several cookies match, the last one wins, and with
                // none the token stays empty.
                for (Header header : headers) {
                    if (header.getName().equals("Set-Cookie")) {
                        if (header.getValue().startsWith("_m_h5_tk=")) {
                            token = header.getValue();
                            // Keeps the text after the first '=' up to the first '_': a value of
                            // "_m_h5_tk=ab12_99; Path=/" gives "ab12".
                            token = token.substring(token.indexOf("=", 0) + 1).split("_")[0];
                        }
                    }
                }

                // Uses the page value current when the cookie response arrives, with the same base
                // URL as the cookie request.
                RequestFactory.create(getContext(), TaobaoSearchRequest.class, "http://api.m.taobao.com")
                        .taobaoSearchItemequest(
                                SearchParamsBuilder.build(page, keyword, query, token),
                                new ActivityCallback(TaobaoSearchActivity.this) {

                                    @Override
                                    public void success(Object o, Response response) {
                                        onSearchResult((ApiObject<TBSearch>) o, response);
                                    }

                                    public void onSearchResult(ApiObject<TBSearch> result, Response response) {
                                        // Locks on the class object, so result handling for all
                                        // instances runs one at a time.
                                        synchronized (TaobaoSearchActivity.class) {
                                            if (result.getData() != null) {
                                                if (result.getData().getItems() != null) {
                                                    // Page 1, which any sort change resets to, replaces
                                                    // the list; later pages append.
                                                    if (page == 1) {
                                                        items.clear();
                                                    }
                                                    if (items != null) {
                                                        items.addAll(result.getData().getItems());
                                                    }
                                                }
                                                // The adapter is built once over items, and later
                                                // pages only notify it.
                                                if (resultAdapter == null) {
                                                    resultAdapter = new SearchResultAdapter(items);
                                                    listView.setAdapter(resultAdapter);
                                                } else {
                                                    resultAdapter.notifyDataSetChanged();
                                                }
                                                // Only a total of zero stops paging; a nonzero total
                                                // does not limit how far the page advances.
                                                if (result.getData().getTotalPage() == 0) {
                                                    Logger.debug("getTotalPage ================== 0");
                                                    hasMore = false;
                                                }
                                            }
                                            // Loading is cleared even when the result carried no
                                            // data, so paging can be tried again.
                                            loadingView.setVisibility(View.GONE);
                                            setLoading(false);
                                        }
                                    }

                                    @Override
                                    public void onFailure(RetrofitError error) {
                                        Logger.debug("taobaoSearchItemequest ========== failure call : " + error.getMessage());
                                        loadingView.setVisibility(View.GONE);
                                        setLoading(false);
                                    }

                                });
            }

            @Override
            public void onFailure(RetrofitError error) {
                Logger.debug("TaobaoSearchRequest ========== failure call : " + error.getMessage());
                loadingView.setVisibility(View.GONE);
                setLoading(false);
            }
        };
        RequestFactory.create(this, TaobaoSearchRequest.class, "http://api.m.taobao.com")
                .taobaoSearchCookieRequest(callback);
    }

    @Override
    public void onLoadMore() {
        if (hasMore && !isLoading()) {
            page++;
            loadSearchPage();
        }
    }

    @Override
    public void onSortChanged(String sort) {
        // Sorting is ignored while a load runs; otherwise it restarts at page 1 with paging
        // enabled again.
        if (!isLoading()) {
            keyword = sort;
            page = 1;
            hasMore = true;
            loadSearchPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TBSearchItem item = items.get(position);

        // Hide the right-hand title view of the web page
        Intent intent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
        intent.putExtra("ali_web_title_right_view_show", false);
        // Sent as sticky, so a receiver that registers later, such as the detail web page, still
        // gets the flag.
        sendStickyBroadcast(intent);

        TaeWebViewUiSettings uiSettings = new TaeWebViewUiSettings();
        TaokeParamsPro taokeParams = new TaokeParamsPro();

        // Opens the item detail by its numeric id; getNid must parse as a long or this throws
        // NumberFormatException. Both trade callbacks do nothing.
        itemService.showTaokeItemDetailByItemId(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, uiSettings, Long.parseLong(item.getNid()), 1, null, taokeParams);
    }

}
