/*
 * Shows a two-column, paged list of items fetched from the server, built on the pull-to-refresh
 * base list. Refresh and load-more both go through requestItems. It adds the pager's offset and
 * limit to params, then calls either the search endpoint (defaultLoad) or the category endpoint
 * with subCategoryId. The owner sets the mode and id first and then calls setParams, which
 * replaces the filters and forces a refresh that reads them. A loading dialog is shown in init and
 * dismissed in onLoadEnd.
 */
package com.cytavel.evvivio.module.amazing.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.module.amazing.adapter.ItemViewHolder;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazingListLayout extends DialogBaseListLayout<ItemMix>{
    /**
     * Created lazily in init and reused; onLoadEnd expects init to have run first.
     */
    private LoadingDialog loadingView;
    private String  subCategoryId;
    private boolean defaultLoad;
    /**
     * Copy of the owner's filters, with offset and limit written into it on every request.
     */
    private Map<String,String> params =new HashMap<>();
    private Context context;

    public AmazingListLayout(Context context) {
        this(context, null);
    }

    public AmazingListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmazingListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;

    }

    @Override
    protected void init() {
        if (loadingView == null) {
            // Built only once, so repeated init calls show the same dialog again.
            loadingView = new LoadingDialog(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), 300L);
        }
        loadingView.show();
    }

    @Override
    protected void onLoadEnd() {
        loadingView.dismiss();
    }

    /**
     * Refresh and load-more share one request path; the pager supplies which page to fetch.
     */
    @Override
    public void onRefresh(PtrLayout frame, PtrPager pager, final PtrCallback<PtrPageData<ItemMix>> callback) {
        requestItems(frame, pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout frame, PtrPager pager, final PtrCallback<PtrPageData<ItemMix>> callback) {
        requestItems(frame, pager, callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ItemMix> adapter){
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_chosen_item_view,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemMix> adapter){
        ((ItemViewHolder)holder).bind(position, adapter.getItem(position));
    }


    private void requestItems(PtrLayout frame, final PtrPager pager, final PtrCallback<PtrPageData<ItemMix>> callback) {
        // Offset and limit overwrite the previous page's values in the same map, so they reach the
        // server next to the owner's filters.
        params.put("offset",pager.getOffset()+"");
        params.put("limit",pager.getLimit()+"");

        // default load searches all items, otherwise items of the sub category are loaded
        if(getDefaultLoad()){
            ApiService.getSearchApi(context).searchItems(params).subscribe(new RxSubscriber<BaseResult<ItemsMixWrapper>>() {
                @Override
                protected void onFailure(int code, int errorCode, String message) {
                    callback.onFailure(code, message);
                }

                @Override
                public void onNext(BaseResult<ItemsMixWrapper> baseResult) {
                    List<ItemMix> itemsList =baseResult.getData().getItems();
                    ListUtils.prepare(itemsList);
                    callback.onSuccess(PtrPageData.of(itemsList));
                    // More pages are assumed only while the paging next URL is non-empty; a null
                    // or empty URL stops further load-more requests.
                    pager.setHasMore(!TextUtils.isEmpty(baseResult.getData().getPaging().getNextUrl()));
                }
            });
        }else{
            // The category endpoint gets the sub category id separately from the same params map,
            // including offset and limit.
            ApiService.getCategoryApi(context).getItems(getSubCategoryId(), getParams()).subscribe(new RxSubscriber<BaseResult<ItemsMixWrapper>>() {
                @Override
                protected void onFailure(int code, int errorCode, String message) {
                    callback.onFailure(code, message);
                }

                @Override
                public void onNext(BaseResult<ItemsMixWrapper> baseResult) {
                    List<ItemMix> itemsList =baseResult.getData().getItems();
                    ListUtils.prepare(itemsList);
                    callback.onSuccess(PtrPageData.of(itemsList));
                    pager.setHasMore(!TextUtils.isEmpty(baseResult.getData().getPaging().getNextUrl()));
                }
            });
        }
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // The two spans match SpacingDecoration's odd/even column logic.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.addItemDecoration(new SpacingDecoration());
        return gridLayoutManager;
    }

    /**
     * Gives the outer edges full spacing and the inner edges half spacing, so the gap between
     * columns also equals spacing. Example with spacing 16: the left item gets left 16 and right
     * 8, the right item gets left 8 and right 16, and the middle gap is 16.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = getResources().getDimensionPixelSize(R.dimen.margin_8);

        public SpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            // Only the first row, positions 0 and 1, gets top spacing; later rows are separated by
            // the bottom spacing of the row above.
            if (index == 0 || index == 1) {
                outRect.top = spacing;
            }
            // With one-span items in two columns, odd positions fall in the right column.
            if (index % 2 == 1) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
            outRect.bottom = spacing;
        }
    }
    /**
     * Must be set before setParams, because the refresh that setParams triggers reads this flag in
     * requestItems.
     */
    public void setDefaultLoad(boolean load) {
        this.defaultLoad = load;
    }

    private boolean getDefaultLoad(){
        return  this.defaultLoad;
    }

    /**
     * Entries are copied, so later edits to the caller's map have no effect until setParams is
     * called again; forceRefresh then reloads with the new filters.
     */
    public void setParams(Map<String, String> p) {
        params.clear();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        forceRefresh();
    }

    private Map<String, String> getParams() {
        return params;
    }

    public void setSubCategoryId(String id){
        this.subCategoryId=id;
    }

    private String  getSubCategoryId(){
        return subCategoryId;
    }

}
