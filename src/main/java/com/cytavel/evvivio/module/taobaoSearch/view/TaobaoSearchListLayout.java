/*
 * Shows Taobao search results in a pull-to-refresh list, with a loading dialog around each load.
 * Refresh and load-more both call requestSearchItems. That method first fetches a token cookie,
 * then runs the search with the pager's page number, the stored sort and the stored query. The
 * results or the failure go back to the base layout through the PtrCallback. setSort stores the
 * value and calls autoRefresh, while setQuery only stores it, so the new query is sent on the next
 * refresh or load-more.
 */
package com.cytavel.evvivio.module.taobaoSearch.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.ApiSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.TBSearch;
import com.cytavel.evvivio.bean.TBSearchItem;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.taobaoSearch.TaobaoSearchParams;
import com.cytavel.evvivio.module.taobaoSearch.holder.TaobaoSearchViewHolder;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.List;

import retrofit2.Response;

public class TaobaoSearchListLayout extends DialogBaseListLayout<TBSearchItem> {

    /**
     * Sort starts as an empty string, so a search sent before setSort passes an empty sort. Query
     * stays null until setQuery is called.
     */
    private String sort = "";
    private String query;
    /**
     * Kept so that row inflation and the service lookups inside the async callbacks can use it.
     */
    private Context context;
    private LoadingDialog presenter;

    public TaobaoSearchListLayout(Context context) {
        this(context, null);
    }

    public TaobaoSearchListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TaobaoSearchListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void init() {
        // The loading view is made on first use and reused. onLoadEnd does not create one, so it
        // relies on init having run first.
        if (presenter==null){
            presenter = new LoadingDialog(getContext());
        }
        presenter.show();
    }

    @Override
    protected void onLoadEnd() {
        presenter.dismiss();
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager params, PtrCallback<PtrPageData<TBSearchItem>> callback) {
        requestSearchItems(params, callback);
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager params, PtrCallback<PtrPageData<TBSearchItem>> callback) {
        // This is the same request as refresh; only params.getPage() decides which page is
        // fetched.
        requestSearchItems(params, callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<TBSearchItem> adapter) {
        // The row is inflated against the parent for its layout params but not attached (false),
        // because the RecyclerView adds the row itself.
        return new TaobaoSearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_taobao_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<TBSearchItem> adapter) {
        ((TaobaoSearchViewHolder) holder).bind(position, adapter.getItem(position));
    }

    // First request obtains the _m_h5_tk cookie, whose token is then used for the search request.
    private void requestSearchItems(final PtrPager pageParams, final PtrCallback<PtrPageData<TBSearchItem>> callback) {
        com.cytavel.evvivio.netservice.ApiClient.getTaobaoService(context).fetchToken().subscribe(new ApiSubscriber<Response<BaseResult>>() {
            @Override
            protected void onFailure(int statusCode, int errorCode, String errorMsg) {
                // errorCode is dropped, so only the status and message reach the list. The search
                // request is never started in this case.
                callback.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onNext(Response<BaseResult> result) {
                // Only the response headers are used; the body of the token response is ignored.
                List<String> cookies = result.headers().values("Set-Cookie");
                String token = "";
                for (String strCookie : cookies) {
                    // Example: "_m_h5_tk=ab12_99; Path=/" takes the text after the first '=',
                    // giving "ab12_99; Path=/", then splits on "_", giving "ab12". If several
                    // cookies match, the last one wins. If none match, the token stays empty and
                    // the search is still sent.
                    if (strCookie.startsWith("_m_h5_tk=")) {
                        token = strCookie.substring(strCookie.indexOf("=", 0) + 1).split("_")[0];
                    }
                }


                // This subscription is nested, so the search starts only after the token response
                // has arrived.
                ApiClient.getTaobaoService(context).search(TaobaoSearchParams.build(pageParams.getPage(), getSort(), getQuery(), token)).subscribe(new ApiSubscriber<BaseResult<TBSearch>>() {
                    @Override
                    protected void onFailure(int statusCode, int errorCode, String errorMsg) {
                        callback.onFailure(statusCode, errorMsg);
                    }

                    @Override
                    public void onNext(BaseResult<TBSearch> result) {
                            // The lock is on the class object, so deliveries from every instance
                            // of this layout run one at a time, not just those of this one.
                            synchronized (TaobaoSearchListLayout.class) {
                                TBSearch data = result.getData();
                                List<TBSearchItem> items = data.getItems();
                                callback.onSuccess(PtrPageData.of(items));
                        }
                    }
                });
            }
        });
    }

    private String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
        // The value is stored before autoRefresh so that the refresh reads the new sort.
        autoRefresh();
    }

    private String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        // No refresh is triggered here; the caller must start one for the query to take effect.
        this.query = query;
    }
}
