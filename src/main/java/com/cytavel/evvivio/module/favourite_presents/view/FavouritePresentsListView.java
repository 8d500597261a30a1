/*
 * Shows the favourite items of one category in a two-column grid, loaded page by page from the
 * favourite service. setCategory stores the category and starts an auto refresh; onRefresh and
 * onLoadMore then send the category with offset and limit, and ResultSubscriber passes each
 * returned page to the list callback, sets whether more pages exist and posts an EventMessage. The
 * editing flag is read at bind time, so setEdit rebinds every cell to change the visibility
 * argument of bindItem. Clicks go to an optional ItemClickListener. Pull-down refresh is turned
 * off, and a LoadingView is created lazily for the loading state.
 */
package com.cytavel.evvivio.module.favourite_presents.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.ApiSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.loading.LoadingView;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.ptr.PageParams;
import com.cytavel.evvivio.module.ptr.adapter.ItemAdapter;
import com.cytavel.evvivio.module.ptr.adapter.ItemPage;
import com.cytavel.evvivio.module.ptr.view.ListCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.moudle.biz.component.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.view.ProductItemViewWithSchedule;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我喜欢的礼物列表
 */
public class FavouritePresentsListView extends DialogBaseListLayout<ItemMix> {

    /**
     * Read by every page request, so a new value only takes effect on the next load that
     * setCategory starts.
     */
    private String category;
    /**
     * Read in onBindViewHolder; it only changes through setEdit.
     */
    private boolean editing;
    /**
     * May be null, in which case a cell click only records the trace event.
     */
    private ItemClickListener itemClickListener;
    private SpacingItemDecoration itemDecoration;
    private LoadingView loadingView;

    public interface ItemClickListener {

        void onItemClick(View view, int position, ItemMix item);
    }

    /**
     * Only this constructor for code-created views sets match-parent ViewPager layout params; the
     * XML constructors keep the inflated params.
     */
    public FavouritePresentsListView(Context context) {
        super(context);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        init();
    }

    public FavouritePresentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavouritePresentsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this once, so each instance gets one spacing decoration.
     */
    private void init() {
        itemDecoration = new SpacingItemDecoration();
        getRecyclerView().addItemDecoration(itemDecoration);
    }

    /**
     * The category is stored before autoRefresh so that the request it starts already uses the new
     * category.
     */
    public void setCategory(String category) {
        this.category = category;
        super.autoRefresh();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // Sets the grid on the recycler view directly and also returns the same instance to the
        // base class.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        getRecyclerView().setLayoutManager(gridLayoutManager);
        return gridLayoutManager;
    }

    /**
     * Rebinds only when the flag really changes, so repeating the same value does no work.
     */
    public void setEdit(boolean edit) {
        if (editing != edit) {
            editing = edit;
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Casts the base adapter, assuming it is an ItemAdapter; the result is untyped, hence the raw
     * cast.
     */
    public ItemAdapter<ItemMix> getRealAdapter() {
        return (ItemAdapter) getAdapter();
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // 不能下拉刷新
        return false;
    }

    /**
     * Paging values are sent as strings, e.g. offset 20 and limit 10 become "20" and "10".
     */
    @Override
    public void onRefresh(PtrLayout frame, PageParams pageParams, ListCallback<ItemPage<ItemMix>> listCallback) {
        Map<String, String> map = new HashMap();
        map.put("offset", pageParams.getOffset() + "");
        map.put("limit", pageParams.getLimit() + "");
        ApiClient.getFavouriteService(getContext()).getFavouriteItems(category, map).subscribe(new ResultSubscriber(listCallback));

    }

    /**
     * Sends the same request as onRefresh; only the offset in pageParams tells the two apart.
     */
    @Override
    public void onLoadMore(PtrLayout frame, PageParams pageParams, ListCallback<ItemPage<ItemMix>> listCallback) {
        Map<String, String> map = new HashMap();
        map.put("offset", pageParams.getOffset() + "");
        map.put("limit", pageParams.getLimit() + "");
        ApiClient.getFavouriteService(getContext()).getFavouriteItems(category, map).subscribe(new ResultSubscriber(listCallback));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, final ItemAdapter<ItemMix> adapter) {
        // Each cell is a new ProductItemViewWithSchedule, wrapped in an anonymous holder because
        // ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new ProductItemViewWithSchedule(getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final ItemAdapter<ItemMix> adapter) {
        ProductItemViewWithSchedule view = (ProductItemViewWithSchedule) holder.itemView;
        // editing picks VISIBLE or GONE as the third bindItem argument, which is why setEdit must
        // rebind all cells.
        view.bindItem(adapter.getItem(position), 8, editing ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind; it keeps the bind-time position and fetches the item
        // from the adapter at click time.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, adapter.getItem(position));
                }
            }
        });
    }

    /**
     * A null list does nothing; each item is unselected and its row is found with indexOf, which
     * depends on ItemMix equality.
     */
    public void deselectItems(List<ItemMix> items) {
        ItemAdapter<ItemMix> adapter = getRealAdapter();
        if (items != null) {
            for (ItemMix item : items) {
                item.setSelected(false);
                adapter.notifyItemChanged(adapter.getItems().indexOf(item));
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void showLoading() {
        // Created on first use and reused by later loads.
        if (loadingView == null) {
            loadingView = new LoadingView(getContext(), "", 500l);
        }
        loadingView.show();

    }

    @Override
    protected void hideLoading() {
        // Calling this before any showLoading does nothing.
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_fav_presents_content_layout;
    }

    @Override
    public boolean hasContent() {
        // True only when the adapter list exists and holds at least one item.
        return getRealAdapter().getItems() != null && getRealAdapter().getItems().size() > 0;
    }

    /**
     * Turns service results and failures into calls on the list callback it was built with.
     */
    class ResultSubscriber extends ApiSubscriber {
        private ListCallback<ItemPage<ItemMix>> listView;

        @Override
        public void onNext(Object o) {
            // The raw result object is cast to BaseResult before handling.
            handleResult((BaseResult) o);
        }

        @Override
        protected void onFailure(int errorType, int httpCode, String jsonMessage) {
            // A failure passes only the error type and the message to the callback; httpCode is
            // not forwarded.
            listView.onError(errorType, jsonMessage);
        }

        protected ResultSubscriber(ListCallback<ItemPage<ItemMix>> listView) {
            this.listView = listView;
        }

        /**
         * With a null result or null data, neither onSuccess nor onError is called.
         */
        public void handleResult(BaseResult<ItemsMixWrapper> result) {
            if (result != null) {
                ItemsMixWrapper wrapper = result.getData();
                if (wrapper != null) {
                    listView.onSuccess(ItemPage.of(wrapper.getItems()));
                    // hasMore is true only when paging is present with a non-empty next URL, and
                    // it is set after onSuccess.
                    listView.getPaging().setHasMore(wrapper.getPaging() != null && !TextUtils.isEmpty(wrapper.getPaging().getNextUrl()));

                    // Posted after each page that came with data.
                    EventBus.getDefault().post(new EventMessage(60));
                }
            }
        }
    }
}
